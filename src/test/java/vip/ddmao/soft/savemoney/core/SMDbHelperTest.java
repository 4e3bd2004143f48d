/*
 * Checks SMDbHelper's reflective mapping of model classes to tables. Each table model is filled
 * with non-default values, inserted, read back and compared field by field, then overwritten by
 * update and compared again. A separate class checks that a field whose name is contained in
 * another field's name still gets its own column, and that search and exist filter by a where
 * clause.
 */
package vip.ddmao.soft.savemoney.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_budget;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.models.sm_book_version;

// Every table SMApplication creates keeps every field of a row through insert, update and search.
@RunWith(RobolectricTestRunner.class)
public class SMDbHelperTest {

    // Gives each field a value of its type that differs from the default, e.g. "book_name 'x'".
    private static <T> T filled(Class<T> tClass, int seed) throws Exception {
        // The model needs an accessible no-argument constructor and public fields, since set is
        // called without setAccessible.
        T m = tClass.newInstance();
        // Fields of any other type keep their initial values, which must still survive the round
        // trip.
        for (Field f : tClass.getDeclaredFields()) {
            Class<?> t = f.getType();
            // Each string contains a single quote, so any value written into SQL text has to be
            // escaped for the round trip to pass; the seed makes rows 1 and 2 differ in every
            // filled field.
            if (t == String.class) f.set(m, f.getName() + " 'x" + seed + "'");
            else if (t == int.class) f.set(m, seed + 1);
            else if (t == long.class) f.set(m, 1700000000L + seed);
            else if (t == double.class) f.set(m, seed + 0.25);
            else if (t == boolean.class) f.set(m, true);
        }
        return m;
    }

    private static <T> void roundTrip(Class<T> tClass) throws Exception {
        SMDbHelper db = SMDbHelper.BookDatabase;
        // Clearing the table first leaves exactly the one inserted row at index 0; update with a
        // null where clause then rewrites that row.
        db.delete(tClass, null);
        T m = filled(tClass, 1);
        db.insert(m, tClass);
        List<T> rows = db.search(tClass, null);
        assertEquals(tClass.getSimpleName(), 1, rows.size());
        for (Field f : tClass.getDeclaredFields()) {
            assertEquals(tClass.getSimpleName() + "." + f.getName(), f.get(m), f.get(rows.get(0)));
        }

        T changed = filled(tClass, 2);
        db.update(changed, tClass, null);
        rows = db.search(tClass, null);
        for (Field f : tClass.getDeclaredFields()) {
            assertEquals(tClass.getSimpleName() + "." + f.getName(), f.get(changed), f.get(rows.get(0)));
        }
    }

    @Test
    public void everyTableKeepsEveryField() throws Exception {
        roundTrip(sm_book.class);
        roundTrip(sm_book_record.class);
        roundTrip(sm_book_team.class);
        roundTrip(sm_book_budget.class);
        roundTrip(sm_book_version.class);
    }

    // a row whose field name is part of an earlier one, with a float field
    public static class sm_note {
        public String note_name = "";
        public String name = "";
        public float rate;
    }

    @Test
    public void everyFieldGetsAColumnAndExistFindsOnlyMatchingRows() throws Exception {
        SMDbHelper db = SMDbHelper.BookDatabase;
        db.createTable(sm_note.class);
        sm_note m = new sm_note();
        m.note_name = "a";
        m.name = "b";
        m.rate = 1.5f;
        db.insert(m, sm_note.class);
        // The filter on name finds the row only if name has its own column beside note_name.
        List<sm_note> rows = db.search(sm_note.class, "name='b'");
        assertEquals(1, rows.size());
        assertEquals("a", rows.get(0).note_name);
        assertTrue(db.exist(sm_note.class, "name='b'"));
        assertFalse(db.exist(sm_note.class, "name='c'"));
    }
}
