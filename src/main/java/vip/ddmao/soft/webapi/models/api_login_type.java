package vip.ddmao.soft.webapi.models;

/**
 * 账户登录类型
 * */
public class api_login_type {
    // 游客账号
    public static final int Anonymous = 0;
    // 微信账号
    public static final int Wechat = 1;
    // 手机号
    public static final int Phone = 2;
}
