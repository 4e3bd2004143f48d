package vip.ddmao.soft.savemoney.models;

/**
 * 账单类型, built from the book's theme and read from sm_get_book_type_v2.
 */
public class sm_book_type {
    public String book_id = "";
    public String type_name = "";
    //1 收入，2 支出
    public int type_direction;
    //关键词，以 | 分隔
    public String type_keywords = "";
    //主题中的类型
    public boolean is_system;
    //1 隐藏主题中的同名类型
    public int action_type;
}
