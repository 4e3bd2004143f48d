package vip.ddmao.soft.webapi.models;

// 账号绑定信息
public class api_user_binding_info {
    // 微信 OPENID
    public String wx_openid;

    // 微信 APPID
    public String wx_appid;

    // 微信昵称
    public String wx_nickname;

    // 微信绑定时间
    public String wx_bindtime;

    // 手机号码
    public String phonenumber;

    // 手机号码绑定时间
    public String phonenumber_bindtime;
}
