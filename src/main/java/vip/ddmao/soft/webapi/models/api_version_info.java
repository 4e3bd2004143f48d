/*
 * App release record; a fresh instance holds empty strings, zero numbers and a true type.
 */
package vip.ddmao.soft.webapi.models;

public class api_version_info {

    public int version_code = 0;
    public String version_string = "";
    public String apk_url = "";
    public String apk_md5 = "";
    public int apk_size = 0;
    public String update_log = "";
    public boolean type = true; // 更新方式
}
