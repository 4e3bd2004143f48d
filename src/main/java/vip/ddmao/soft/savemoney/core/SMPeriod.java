/*
 * Computes inclusive time ranges in Unix seconds for a calendar month, a Monday-to-Sunday week or
 * a year, using the device's default time zone and calendar. Each method moves to midnight at the
 * period's start and takes that as begin_time. It then advances one period and subtracts one
 * second to get end_time.
 */
package vip.ddmao.soft.savemoney.core;

import java.util.Calendar;

public class SMPeriod {

    /**
     * Both bounds are inclusive seconds, so a time t falls in the section when begin_time <= t <=
     * end_time.
     */
    public static class TimeSection{
        public long begin_time;
        public long end_time;
    }

    /**
     * month is zero-based as in Calendar, so 0 is January; an out-of-range value such as 12 rolls
     * into the next year because Calendar is lenient by default.
     */
    public static TimeSection getMonthSection(int year,int month){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DAY_OF_MONTH,1);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);

        TimeSection section = new TimeSection();
        section.begin_time = cal.getTimeInMillis() / 1000;
        // Adding one calendar month copes with months of 28 to 31 days; minus one second gives
        // 23:59:59 on the month's last day.
        cal.add(Calendar.MONTH,1);
        section.end_time = cal.getTimeInMillis() / 1000 - 1;
        return section;
    }

    public static TimeSection getWeekSection(int year,int month,int day){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DAY_OF_MONTH,day);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);

        long begin = cal.getTimeInMillis() / 1000;//当天零点时间戳

        //周一为一周的第一天，周日记为7
        int week_index = cal.get(Calendar.DAY_OF_WEEK)-1;
        // DAY_OF_WEEK counts Sunday as 1, so Sunday arrives here as 0. For example, Wednesday
        // gives 3, and begin steps back 2 calendar days to Monday's midnight, also across a
        // daylight saving change.
        if (week_index == 0){
            week_index = 7;
        }
        cal.add(Calendar.DAY_OF_MONTH, 1 - week_index);
        begin = cal.getTimeInMillis() / 1000;

        // The round trip through whole seconds loses nothing, because the millisecond field was
        // set to zero.
        cal.setTimeInMillis(begin * 1000);
        TimeSection section = new TimeSection();
        section.begin_time = cal.getTimeInMillis() / 1000;
        // One week on is the next Monday's midnight, so end_time is the last second of Sunday.
        cal.add(Calendar.WEEK_OF_YEAR,1);
        section.end_time = cal.getTimeInMillis() / 1000 - 1;
        return section;
    }

    /**
     * Starts at midnight on January 1; one year later minus one second is the last second of
     * December 31.
     */
    public static TimeSection getYearSection(int year){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,0);
        cal.set(Calendar.DAY_OF_MONTH,1);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);

        TimeSection section = new TimeSection();
        section.begin_time = cal.getTimeInMillis() / 1000;
        cal.add(Calendar.YEAR,1);
        section.end_time = cal.getTimeInMillis() / 1000 - 1;
        return section;
    }
}
