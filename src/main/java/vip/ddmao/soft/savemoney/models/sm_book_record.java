package vip.ddmao.soft.savemoney.models;

/**
 * 账单, stored in table sm_book_record and read from sm_add_book_record and
 * sm_book_record_response.records.
 */
public class sm_book_record {
    public String record_id = "";
    public String book_id = "";
    public String user_id = "";
    public String type_name = "";
    public String description = "";
    public double amount;
    //1 收入，2 支出
    public int book_direction;
    //支付来源，见 sm_source_type
    public int source_type;
    //0 正常，其他为免记
    public int state;
    //记账日期，当天零点（秒）
    public long record_date;
    //创建时间（秒）
    public long ctime;
}
