package vip.ddmao.soft.savemoney.models;

/**
 * 收支统计, the result of SMApi.getBalance.
 */
public class sm_search_balance {
    public int count;
    public double pay;
    public double income;
}
