package vip.ddmao.soft.webapi.models;

// 媒体接口服务信息
public class api_media_info{

    // mediaId 媒体接入者 媒体ID
    public String media_id;

    // mediaName 媒体名称
    public String media_name;

    // mediaDescription 媒体说明
    public String media_description;

    // media 媒体图标地址
    public String media_iconurl;

    // media 媒体服务状态
    public int media_state;

    // mediaSmsName 设置的短信名称
    public String media_smsname;

    // mediaAllowAnonymous 是否允许游客用户进入
    public boolean media_allow_anonymous;

    // mediaWXAppid 设置的微信Appid (可选)
    public String media_wxappid;

    // 绑定设备数量
    public int media_binddevice_count;
}
