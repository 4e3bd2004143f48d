/*
 * Public-field record of one bound device; unset strings stay null.
 */
package vip.ddmao.soft.webapi.models;

public class api_user_binding_device_info {
    // 设备ID
    public String device_id;

    // 设备绑定时间
    public String device_bindtime;
    // 设备绑定手机品牌
    public String brand;
    // 设备型号
    public String model;
}
