/*
 * Public-field order record with payment fields; amounts, types and states are plain ints, and
 * creation time is kept both as datestring text and as long ctime.
 */
package vip.ddmao.soft.webapi.models;

public class api_user_vip_order_info {

    // 订单ID
    public String order_id;

    public String vip_goods_id;

    // 订单标题
    public String order_title;
    // 订单描述
    public String order_desc;
    // 订单类型
    public int order_type;
    // 订单金额
    public int order_amount;
    // 支付类型
    public int pay_type;
    // 支付状态
    public int pay_state;
    // 当前状态
    public int state;
    // 失败原因
    public String pay_reason;
    public String pay_unionid;
    // 预付id
    public String pay_prepay_id;
    // 随机数
    public String pay_nonce_str;
    /**
     * Payment timestamp and signature are strings, unlike the long ctime and mtime.
     */
    public String pay_timestamp;
    public String pay_sign;
    // 订单创建日期
    public String datestring;

    public String vip_cdkey;
    // 订单创建时间
    public long ctime;

    // 订单修改时间
    public long mtime;

}
