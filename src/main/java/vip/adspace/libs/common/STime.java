/*
 * Static time helpers working in two units: timestamps in seconds (the "Timestamp" methods and
 * getYear, getMonth, getDay) and milliseconds (the "TimeMillis" methods, getWeekday,
 * getDateToString), converted by multiplying or dividing by 1000. Day bounds are found in the
 * device's default time zone by subtracting the hour, minute and second of day read from Calendar,
 * and month bounds by parsing a built date string. A static offset records how far a server clock
 * is ahead of the local one, and the rest sleep the current thread or format durations as text.
 */
package vip.adspace.libs.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间类
 * 获取通用时间戳或日期
 */

public class STime {
    /**
     * Server minus local time in seconds, 0 until SetServerTimeStamp runs; no method here adds it
     * to the local clock, callers read it through getDifferenceTime.
     */
    private static long DifferenceTime = 0;//当前时间与服务器有差异的时间

    public static void SetServerTimeStamp(long timestamp){
        // A server time of 1700 s against a local 1690 s stores 10; a negative value means the
        // local clock is ahead.
        DifferenceTime = timestamp - getTimestamp();
    }

    public static int getYear(long t){
        Calendar calendar = Calendar.getInstance();
        // t is in seconds; Calendar reads it in the default time zone.
        calendar.setTimeInMillis(t*1000);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(long t){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t*1000);
        // Calendar.MONTH is zero-based: January gives 0, December 11.
        return calendar.get(Calendar.MONTH);
    }

    public static int getDay(long t){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t*1000);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static long getDifferenceTime() {
        return DifferenceTime;
    }

    public static long getCurrentTimeMillis(){
        return System.currentTimeMillis();
    }

    //当天开始时间戳
    public static long getTodayBeginTimeMillis(){
        Calendar cal = Calendar.getInstance();
        // Subtracts the time elapsed since local midnight; at 13:05:07.250 that is 47,107,250 ms.
        return System.currentTimeMillis() - cal.get(Calendar.HOUR_OF_DAY)*60*60*1000
                - cal.get(Calendar.MINUTE)*60*1000
                - cal.get(Calendar.SECOND)*1000
                - cal.get(Calendar.MILLISECOND);
    }

    //当天结束时间戳
    public static long getTodayEndTimeMillis(){
        Calendar cal = Calendar.getInstance();
        // Midnight plus 86,400,000 ms minus 1, that is 23:59:59.999 of today in local time.
        return System.currentTimeMillis() + (24*60*60*1000)
                - cal.get(Calendar.HOUR_OF_DAY)*60*60*1000
                - cal.get(Calendar.MINUTE)*60*1000
                - cal.get(Calendar.SECOND)*1000
                - cal.get(Calendar.MILLISECOND)
                - 1;
    }

    public static int getWeekday(){
        return getWeekday(getCurrentTimeMillis());
    }

    /**
     * 返回星期 1星期天
     * @param mills
     * @return
     */
    public static int getWeekday(long mills){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mills);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static long getTimestamp(){
        // Integer division truncates: 1,234,999 ms gives 1,234 s.
        return getCurrentTimeMillis()/1000;
    }

    public static void SleepMillisecond(long millisecond){
        try {
            // InterruptedException is caught and ignored, so an interrupt ends the sleep early
            // with no sign to the caller; the other Sleep methods behave the same way.
            Thread.sleep(millisecond);
        }catch (Exception e){}
    }

    /**
     * 根据指定长整型数据和指定的类型格式化返回字符串
     * @param datetime
     * @param type
     * @return
     */
    public static String getDateToString(long datetime, String type)
    {
        // datetime is in milliseconds; a new SimpleDateFormat per call, using the default time
        // zone and locale, means no formatter is shared across threads, and an invalid pattern in
        // type throws IllegalArgumentException.
        java.util.Date dt = new Date(datetime);

        SimpleDateFormat sdf = new SimpleDateFormat(type);
        return sdf.format(dt);
    }


    /**
     * 休眠线程
     * @param sec 秒为单位
     */
    public static void SleepSecond(long sec){
        try {
            // A negative count makes Thread.sleep throw IllegalArgumentException, which the catch
            // also swallows.
            Thread.sleep(sec*1000);
        }catch (Exception e){}
    }

    /**
     * 休眠线程
     * @param min 分钟为单位
     */
    public static void SleepMinute(long min){
        try {
            Thread.sleep(min*60*1000);
        }catch (Exception e){}
    }

    /**
     * 休眠线程
     * @param hour 小时为单位
     */
    public static void SleepHour(long hour){
        try {
            Thread.sleep(hour*60*60*1000);
        }catch (Exception e){}
    }

    /**
     * 获取当天0点时间戳
     * @return
     */
    public static long getTodayBeginTimestamp(){
        Calendar cal = Calendar.getInstance();
        // Milliseconds are not subtracted, but the integer division by 1000 drops them, so the
        // result is local midnight in seconds.
        long todayMills = System.currentTimeMillis() - cal.get(Calendar.HOUR_OF_DAY)*60*60*1000
                - cal.get(Calendar.MINUTE)*60*1000
                - cal.get(Calendar.SECOND)*1000;

        return todayMills/1000;
    }

    public static long getTodayEndTimestamp(){
        Calendar cal = Calendar.getInstance();
        // Adds one day to the start of today, giving the next midnight, 86,400 s after
        // getTodayBeginTimestamp.
        long todayMills = System.currentTimeMillis() + (24*60*60*1000)
                - cal.get(Calendar.HOUR_OF_DAY)*60*60*1000
                - cal.get(Calendar.MINUTE)*60*1000
                - cal.get(Calendar.SECOND)*1000;

        return todayMills/1000;
    }

    /**
     * 获取某时间戳的那天0点时间戳
     * @param timestamp
     * @return
     */
    public static long getDayBeginTimestamp(long timestamp){
        // The input in seconds is scaled to ms for Calendar, and the result is that day's local
        // midnight in seconds; a timestamp at 10:00:30 comes back 36,030 s earlier.
        long cdate = timestamp*1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(cdate);
        long dayMills = cdate - cal.get(Calendar.HOUR_OF_DAY)*60*60*1000
                - cal.get(Calendar.MINUTE)*60*1000
                - cal.get(Calendar.SECOND)*1000;

        return dayMills/1000;
    }

    /**
     * 获取某毫秒时间那天0点的毫秒时间
     * @param cdate
     * @return
     */
    public static long getDayBeginTimeMillis(long cdate){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(cdate);
        // Unlike getDayBeginTimestamp this works in milliseconds and also subtracts the
        // millisecond field, so the result lands exactly on midnight.
        return cdate - cal.get(Calendar.HOUR_OF_DAY)*60*60*1000
                - cal.get(Calendar.MINUTE)*60*1000
                - cal.get(Calendar.SECOND)*1000
                - cal.get(Calendar.MILLISECOND);
    }

    public static long getDayEndTimestamp(long timestamp){
        long cdate = timestamp*1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(cdate);
        // One day past getDayBeginTimestamp of the same input, that is the next day's midnight in
        // seconds.
        long dayMills = cdate + (24*60*60*1000)
                - cal.get(Calendar.HOUR_OF_DAY)*60*60*1000
                - cal.get(Calendar.MINUTE)*60*1000
                - cal.get(Calendar.SECOND)*1000;

        return dayMills/1000;
    }

    /**
     * 获取某个月的开始时间戳
     * @param timestamp
     * @return
     */
    public static long getMonthStartTimestamp(long timestamp){
        try{
            long cdate = timestamp*1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(cdate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // For a date in March the month index is 2, so the string is "<year>-3-1 0:00:00",
            // parsed in the default time zone; the MM and dd fields accept single digits, and a
            // parse failure returns 0.
            Date fromDate = sdf1.parse(cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-1 0:00:00");
            return fromDate.getTime()/1000;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取某个月的结束时间戳
     * @param timestamp
     * @return
     */
    public static long getMonthEndTimestamp(long timestamp){
        try{
            long cdate = timestamp*1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(cdate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // MONTH + 2 is the next month's 1-based number; for December it is 13, which the
            // formatter's default lenient parsing rolls into January of the next year, and one
            // second before that midnight is the last second of the month.
            Date fromDate = sdf1.parse(cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+2)+"-1 0:00:00");

            return fromDate.getTime()/1000 - 1;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 将毫秒为单位的时间转成时分秒
     * 返回格式 00:00:00
     * @return
     */
    public static String FormatMillisecondToSecond(long millisecond){
        // The sub-second part is dropped first: 3,725,000 ms gives 3725 s, then 1 h, 2 min and 5
        // s, printed "01:02:05"; %02d only pads, so 100 or more hours print in full.
        long totalSeconds = millisecond/1000;
        int hours=(int) (totalSeconds / 3600);
        long remainingSeconds = totalSeconds - hours * 3600;
        int minutes=(int) (remainingSeconds / 60);
        remainingSeconds = remainingSeconds - minutes * 60;
        return String.format("%02d:%02d:%02d",hours,minutes,remainingSeconds);
    }

    /**
     * 将毫秒为单位的时间转成分钟为单位
     * 返回格式 00小时00分
     * @return
     */
    public static String FormatMillisecondToMinute(long millisecond){
        long totalSeconds = millisecond/1000;
        int hours=(int) (totalSeconds / 3600);
        long remainingSeconds = totalSeconds - hours * 3600;
        int minutes=(int) (remainingSeconds / 60);
        remainingSeconds = remainingSeconds - minutes * 60;
        // More than 30 leftover seconds round up; exactly 30 rounds down. 90000 ms gives 1 minute,
        // 91000 ms gives 2, and 3599000 ms gives 1 hour 0 minutes.
        if(remainingSeconds>30){
            minutes = minutes + 1;
        }
        if(minutes == 60){
            hours = hours + 1;
            minutes = 0;
        }
        // Both parts are zero-padded to two digits, so 3,660,000 ms gives "01小时01分".
        return String.format("%02d小时%02d分",hours,minutes);
    }


    /**
     * Same rounding and carry as FormatMillisecondToMinute, but zero parts are left out and
     * nothing is padded.
     */
    public static String FormatMillisecondToMinute2(long millisecond){
        long totalSeconds = millisecond/1000;
        int hours=(int) (totalSeconds / 3600);
        long remainingSeconds = totalSeconds - hours * 3600;
        int minutes=(int) (remainingSeconds / 60);
        remainingSeconds = remainingSeconds - minutes * 60;
        if(remainingSeconds>30){
            minutes = minutes + 1;
        }
        if(minutes == 60){
            hours = hours + 1;
            minutes = 0;
        }
        String text = "";
        if(hours > 0) text += String.format("%d小时",hours);
        if(minutes > 0) text += String.format("%d分钟",minutes);
        // Anything under 31,000 ms rounds to zero minutes and gets this fixed text; 3,660,000 ms
        // gives "1小时1分钟" and 3,600,000 ms gives "1小时".
        if(hours == 0 && minutes==0) text = "小于1分钟";
        return text;
    }

    public static String FormatMinutes(int minutes){
        // Splits a minute count: 125 gives "2小时5分钟" and 60 gives "1小时", while 0 or a negative
        // count gives an empty string.
        int hours = minutes/60;
        minutes = minutes%60;
        String text = "";
        if(hours>0) text = hours+"小时";
        if(minutes>0) text = text+minutes+""+"分钟";
        return text;
    }
}
