package vip.ddmao.soft.savemoney.models;

/**
 * 账单周版本, stored in table sm_book_version; also the version part of sm_book_record_response.
 */
public class sm_book_version {
    //book_id + "_" + version_time
    public String version_id = "";
    public String book_id = "";
    //周一零点（秒）
    public long version_time;
    public int version_code;
}
