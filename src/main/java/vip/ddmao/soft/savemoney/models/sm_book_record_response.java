package vip.ddmao.soft.savemoney.models;

import java.util.List;

/**
 * One week of sm_get_book_record: the records and version of a week the server has updated.
 */
public class sm_book_record_response {
    public boolean update;
    public sm_book_version version;
    public List<sm_book_record> records;
}
