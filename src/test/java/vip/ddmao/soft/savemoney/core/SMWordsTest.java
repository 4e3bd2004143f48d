package vip.ddmao.soft.savemoney.core;

import static org.junit.Assert.assertEquals;

import org.ansj.domain.Term;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric, so ansj reads its bundled dictionaries as the app would.
@RunWith(RobolectricTestRunner.class)
public class SMWordsTest {

    // The amount MarkActivity.parseText takes from a note: the last term that is a number.
    private static String amount(String text) {
        String amount = "";
        for (Term term : SMWords.parseWords(text)) {
            if (SMWords.isNumber(term.getName())) amount = term.getName();
        }
        return amount;
    }

    @Test
    public void findsTheAmountInANote() {
        assertEquals("10", amount("吃午饭10元"));
        assertEquals("25.5", amount("打车花了25.5块"));
        assertEquals("", amount("吃午饭十元"));
    }
}
