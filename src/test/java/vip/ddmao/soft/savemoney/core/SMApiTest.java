/*
 * Exercises SMApi against the book database and the themes the application loads. The tests cover
 * how server book types merge into a book's theme types, how balances add up by direction over a
 * time range, and how one week of records is replaced by a server version. Each test starts with
 * empty record and version tables and no books, because the database helper and the SMApi
 * singleton outlive a single test.
 */
package vip.ddmao.soft.savemoney.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_theme;
import vip.ddmao.soft.savemoney.models.sm_book_type;
import vip.ddmao.soft.savemoney.models.sm_book_version;
import vip.ddmao.soft.savemoney.models.sm_search_balance;

// SMApi as SMApplication set it up: the book database, theme.json and SharedPreferences.
@RunWith(RobolectricTestRunner.class)
public class SMApiTest {

    /**
     * One week in seconds; record dates in these tests are counted in seconds.
     */
    private static final long WEEK = 7 * 86400;
    private final SMApi api = SMApi.getInstance();

    @Before
    public void clear() {
        // the helper and SMApi outlive one test
        SMDbHelper.BookDatabase.delete(sm_book_record.class, null);
        SMDbHelper.BookDatabase.delete(sm_book_version.class, null);
        api.setBooks(new ArrayList<>());
    }

    private static sm_book book(String id, boolean system) {
        sm_book b = new sm_book();
        b.book_id = id;
        b.book_theme = "日常";
        b.is_system = system;
        b.state = 1;
        return b;
    }

    private static sm_book_record record(String id, String bookId, long date, int direction, double amount) {
        sm_book_record r = new sm_book_record();
        r.record_id = id;
        r.book_id = bookId;
        r.record_date = date;
        r.book_direction = direction;
        r.amount = amount;
        return r;
    }

    /**
     * Builds a type in direction 2, the direction payNames lists, with the given system flag and
     * action type.
     */
    private static sm_book_type type(String name, boolean system, int actionType) {
        sm_book_type t = new sm_book_type();
        t.type_name = name;
        t.type_direction = 2;
        t.is_system = system;
        t.action_type = actionType;
        return t;
    }

    private List<String> payNames(String bookId) {
        List<String> names = new ArrayList<>();
        for (sm_book_type t : api.getBookTypes(bookId, 2)) names.add(t.type_name);
        return names;
    }

    @Test
    public void setBookTypesMergesServerTypesIntoTheTheme() {
        assertTrue(api.getBookThemes().size() >= 2);
        for (sm_book_theme t : api.getBookThemes()) {
            assertTrue(t.name, t.pay.size() > 0 && t.income.size() > 0);
        }
        sm_book_theme theme = api.getBookTheme("日常");
        sm_book b = book("b1", true);

        // With no server types, the book has exactly the theme's pay and income lists.
        api.setBookTypes(b, null);
        assertEquals(theme.pay.size(), payNames("b1").size());
        assertEquals(theme.income.size(), api.getBookTypes("b1", 1).size());

        // is_system + action_type 1 hides the theme's 餐饮; every other server type is added
        api.setBookTypes(b, Arrays.asList(type("餐饮", true, 1), type("交通", true, 0), type("宠物", false, 1)));
        List<String> names = payNames("b1");
        assertFalse(names.contains("餐饮"));
        assertTrue(names.contains("宠物"));
        // 交通 counts twice because the server copy is added beside the theme's own entry. The total
        // is the theme size minus the hidden 餐饮, plus 交通 and 宠物: one more than the theme.
        assertEquals(2, Collections.frequency(names, "交通"));
        assertEquals(theme.pay.size() + 1, names.size());

        // null keeps what is cached; an empty list resets to the theme's types
        api.setBookTypes(b, null);
        assertEquals(theme.pay.size() + 1, payNames("b1").size());
        api.setBookTypes(b, new ArrayList<>());
        assertEquals(theme.pay.size(), payNames("b1").size());
        // After the reset, 餐饮 is a theme type again and can be found by name.
        assertNotNull(api.getBookType("b1", 2, "餐饮"));
    }

    @Test
    public void getBalanceSumsByDirection() {
        api.addRecord(record("r1", "b1", 100, 2, 10.5));
        api.addRecord(record("r2", "b1", 200, 2, 4.5));
        api.addRecord(record("r3", "b1", 300, 1, 100));
        api.addRecord(record("r4", "b1", 400, 0, 7));
        api.addRecord(record("r5", "b1", 1000, 2, 50));
        api.addRecord(record("r6", "b2", 100, 2, 50));

        // The range from 100 to 1000 takes r1 to r4, leaving out both the record at 1000 and b2's
        // record. The count of 4 includes r4, but its direction 0 adds to neither sum, so pay is
        // 10.5 + 4.5 = 15 and income is 100.
        sm_search_balance balance = api.getBalance("b1", 100, 1000);
        assertEquals(4, balance.count);
        assertEquals(15.0, balance.pay, 0);
        assertEquals(100.0, balance.income, 0);
    }

    @Test
    public void setBookVersionRecordsReplacesOneWeek() {
        long monday = 10 * WEEK;
        api.addRecord(record("before", "b1", monday - 86400, 2, 1));
        api.addRecord(record("monday", "b1", monday, 2, 1));
        api.addRecord(record("sunday", "b1", monday + 6 * 86400, 2, 1));
        api.addRecord(record("after", "b1", monday + WEEK, 2, 1));
        api.addRecord(record("other", "b2", monday, 2, 1));

        // Replacing the week that starts at monday removes b1's monday and sunday records and
        // inserts the new one; before, after and b2's record stay.
        api.setBookVersionRecords("b1", monday, Collections.singletonList(record("new", "b1", monday + 86400, 2, 1)));

        List<String> ids = new ArrayList<>();
        for (sm_book_record r : api.getRecords("b1", 0, 20 * WEEK)) ids.add(r.record_id);
        // The records come back newest first: after (monday + WEEK), new (monday + 1 day), before
        // (monday - 1 day).
        assertEquals(Arrays.asList("after", "new", "before"), ids);
        assertNotNull(api.getRecord("other"));
    }
}
