package vip.ddmao.soft.webapi.models;

// 用户会员信息
public class api_user_vip_info {
    // 会员等级
    public int vip_level;
    // 会员状态
    public int vip_state;
    // 会员到期时间
    public long vip_endtime;
    // 累计支付
    public int vip_expense_amount;
}
