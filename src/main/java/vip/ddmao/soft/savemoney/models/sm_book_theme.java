/*
 * Plain data for one theme: its name, which direction entry starts on, and separate pay and income
 * type lists with their keywords.
 */
package vip.ddmao.soft.savemoney.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 账本主题, read from assets/theme.json.
 */
public class sm_book_theme {

    public static class Item {
        public String name = "";
        //关键词，以 | 分隔
        public String keywords = "";
    }

    public String name = "";
    //PAY 记一笔默认支出，否则默认收入
    public String show = "";
    public List<Item> pay = new ArrayList<>();
    public List<Item> income = new ArrayList<>();
}
