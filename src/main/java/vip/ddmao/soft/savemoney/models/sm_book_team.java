package vip.ddmao.soft.savemoney.models;

/**
 * 账本成员, stored in table sm_book_team and read from sm_get_book_team and sm_edit_book_team.
 */
public class sm_book_team {
    public String book_id = "";
    public String user_id = "";
    public String nickname = "";
    public String headimage = "";
    //0 申请中，1 已同意，2 已拒绝/移除，3 已退出
    public int state;
}
