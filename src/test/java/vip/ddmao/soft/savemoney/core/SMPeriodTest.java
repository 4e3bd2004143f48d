package vip.ddmao.soft.savemoney.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

public class SMPeriodTest {

    private static long seconds(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTimeInMillis() / 1000;
    }

    @Test
    public void weekRunsFromMondayToSunday() {
        // Mon 2024-01-01 .. Sun 2024-01-07; every day of it gives that week
        for (int day = 1; day <= 7; day++) {
            SMPeriod.TimeSection week = SMPeriod.getWeekSection(2024, 0, day);
            assertEquals("day " + day, seconds(2024, 0, 1), week.begin_time);
            assertEquals("day " + day, seconds(2024, 0, 8) - 1, week.end_time);
        }
        // Sunday 2023-12-31 belongs to the week that began Monday 2023-12-25
        assertEquals(seconds(2023, 11, 25), SMPeriod.getWeekSection(2023, 11, 31).begin_time);
        // Friday 2024-03-01 belongs to the week that began Monday 2024-02-26
        SMPeriod.TimeSection week = SMPeriod.getWeekSection(2024, 2, 1);
        assertEquals(seconds(2024, 1, 26), week.begin_time);
        assertEquals(seconds(2024, 2, 4) - 1, week.end_time);
    }
}
