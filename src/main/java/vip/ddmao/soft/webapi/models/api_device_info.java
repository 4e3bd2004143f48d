package vip.ddmao.soft.webapi.models;

// 设备信息
public class api_device_info {

    // 设备ID
    public String device_id = "";

    /**
     * Android OAID
     * */
    public String oaid = "";

    /**
     * Defaults to an empty string like the other string fields here, so a fresh instance holds no
     * null strings.
     */
    public String imei = "";
    public String android_id = "";

    /**
     * 手机品牌
     * 示例：Huawei
     * */
    public String brand = "";

    /**
     * 手机型号
     * 示例：BKL-AL00
     * */
    public String model = "";

    // 屏幕参数
    public int width = 0;
    /**
     * Width and height stay 0 until assigned.
     */
    public int height = 0;

    /**
     * Android 系统版本
     * 示例：10.0 或 4.4.4
     * */
    public String os_version = "";

    /**
     * Android 系统版本号
     * 示例：29 或 19
     * */
    public int os_version_code = 0;
}
