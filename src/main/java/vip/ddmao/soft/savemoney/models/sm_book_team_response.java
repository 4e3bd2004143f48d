/*
 * Holds one request to join a book, with the book's name and the requesting user's profile.
 */
package vip.ddmao.soft.savemoney.models;

/**
 * 账本成员申请, read from sm_get_book_request.
 */
public class sm_book_team_response {
    public String book_id = "";
    public String book_name = "";
    public String user_id = "";
    public String nickname = "";
    public String headimage = "";
}
