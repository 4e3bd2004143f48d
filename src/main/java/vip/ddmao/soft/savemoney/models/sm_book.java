package vip.ddmao.soft.savemoney.models;

/**
 * 账本, stored in table sm_book and read from sm_get_book_list, sm_get_book_list_other and
 * sm_get_book. Only books with state 1 are loaded from the table.
 */
public class sm_book {
    public String book_id = "";
    public String book_code = "";
    public String book_name = "";
    public String book_description = "";
    //主题名称，对应 sm_book_theme.name
    public String book_theme = "";
    //0 收支都记，1 只记收入，2 只记支出
    public int book_direction;
    public boolean is_shared;
    //默认账本
    public boolean is_system;
    //创建者
    public String user_id = "";
    //创建时间（秒）
    public long ctime;
    //1 正常
    public int state;
}
