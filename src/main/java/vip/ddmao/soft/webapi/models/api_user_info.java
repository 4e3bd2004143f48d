/*
 * Public-field record of a user's basic data, with no defaults set.
 */
package vip.ddmao.soft.webapi.models;

// 用户基础信息
public class api_user_info{

    public String user_id;
    public String phonenumber;
    public String nickname;
    public String headimage;
    public int sex;
    public int state;
    public String ctime;
}
