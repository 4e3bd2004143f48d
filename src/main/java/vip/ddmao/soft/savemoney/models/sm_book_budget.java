package vip.ddmao.soft.savemoney.models;

/**
 * 账本预算, stored in table sm_book_budget and read from sm_get_book_budget and sm_set_book_budget.
 */
public class sm_book_budget {
    public String budget_id = "";
    public String book_id = "";
    //0 整个账本，1 年，2 月
    public int period_type;
    public int for_year;
    //1-12
    public int for_month;
    public double budget_amount;
}
