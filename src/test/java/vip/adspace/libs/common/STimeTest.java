package vip.adspace.libs.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class STimeTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        // UTC+8 without daylight saving, so every day is 86400 s long.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
        STime.SetServerTimeStamp(STime.getTimestamp());
    }

    @Test
    public void serverTimeOffsetIsServerMinusLocalInSeconds() {
        STime.SetServerTimeStamp(STime.getTimestamp() + 10);
        assertEquals(10, STime.getDifferenceTime());
    }

    @Test
    public void dayAndMonthBoundsUseSecondsInTheDeviceZone() {
        long t = 1700040615L; // 2023-11-15 17:30:15 +08:00
        long dayBegin = 1699977600L; // 2023-11-15 00:00:00 +08:00
        assertEquals(dayBegin, STime.getDayBeginTimestamp(t));
        // The day end is the next midnight itself.
        assertEquals(dayBegin + 86400, STime.getDayEndTimestamp(t));
        // Milliseconds of the input stay in the millisecond variant.
        assertEquals(dayBegin * 1000 + 250, STime.getDayBeginTimeMillis(t * 1000 + 250));

        assertEquals(2023, STime.getYear(t));
        assertEquals(10, STime.getMonth(t)); // zero-based
        assertEquals(15, STime.getDay(t));
        assertEquals(1698768000L, STime.getMonthStartTimestamp(t)); // 2023-11-01
        assertEquals(1701360000L - 1, STime.getMonthEndTimestamp(t)); // before 2023-12-01

        long december = 1702600000L; // 2023-12-15
        assertEquals(1704038400L - 1, STime.getMonthEndTimestamp(december)); // before 2024-01-01
    }

    @Test
    public void durationsAreFormattedWithTheirRoundingRules() {
        assertEquals("25:01:01", STime.FormatMillisecondToSecond(90061000));
        assertEquals("00小时01分", STime.FormatMillisecondToMinute(90000));
        assertEquals("00小时02分", STime.FormatMillisecondToMinute(91000));
        assertEquals("1小时1分钟", STime.FormatMillisecondToMinute2(3631000));
        assertEquals("小于1分钟", STime.FormatMillisecondToMinute2(30000));
        assertEquals("2小时5分钟", STime.FormatMinutes(125));
        assertEquals("1小时", STime.FormatMinutes(60));
        assertEquals("", STime.FormatMinutes(0));
        assertEquals("2023-11-15 17:30", STime.getDateToString(1700040615000L, "yyyy-MM-dd HH:mm"));
    }
}
