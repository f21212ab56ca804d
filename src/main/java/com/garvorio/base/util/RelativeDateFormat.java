/*
 * Turns a Date into a rough Chinese "time ago" label by measuring the milliseconds elapsed since
 * then and choosing a bucket, and formats chat timestamps by calendar day through CommonUtil.
 * isYesterday compares midnights, while format works purely on elapsed duration. The private
 * helpers chain integer divisions from milliseconds to seconds, minutes, hours and days, and round
 * days into months and years.
 */
package com.garvorio.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 将时间戳转化为大概时间
 */
public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_WEEK = 604800000L;
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    public static void main(String[] args) throws ParseException {
        String dateStr = "2013-11-11 18:35:35";
        // Parsing still accepts "35:35" here, because single-letter minute and second fields take
        // multi-digit numbers when parsing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date date = sdf.parse(dateStr);

        System.out.println(format(date));
    }

    /**
     * 判断是不是昨天
     */
    public static boolean isYesterday(long date) {
        // Truncates now to today's midnight, steps back one day, then truncates the given time to
        // its own midnight; the two are equal only when the time falls anywhere on yesterday's
        // calendar day.
        Calendar pre = Calendar.getInstance();
        clearCalendar(pre, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                Calendar.SECOND, Calendar.MILLISECOND);
        // The add comes after clearing so the result is yesterday's midnight; DAY_OF_MONTH
        // arithmetic rolls across month ends, e.g. March 1 becomes the last day of February.
        pre.add(Calendar.DAY_OF_MONTH, -1);
        long preTime = pre.getTimeInMillis();
        // The same Calendar is reused, so preTime must be read before this reset.
        pre.setTimeInMillis(date);
        clearCalendar(pre, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                Calendar.SECOND, Calendar.MILLISECOND);
        return preTime == pre.getTimeInMillis();
    }

    private static void clearCalendar(Calendar calendar, int... fields) {
        for(Integer item : fields) {
            calendar.set(item, 0);
        }

    }

    public static String format(Date date) {
        Date now = new Date();
        // A future date gives a negative diff, which lands in the seconds branch and is clamped to
        // "1秒前".
        long diff = now.getTime() - date.getTime();
        String ago = "";
        if (diff < ONE_MINUTE) {
            long num = toSeconds(diff);
            ago = ((num <= 0) ? 1 : num) + ONE_SECOND_AGO;
        } else if (diff < 45*ONE_MINUTE) {
            long num = toMinutes(diff);
            ago = ((num <= 0) ? 1 : num) + ONE_MINUTE_AGO;
        } else if (diff < ONE_DAY) {
            long num = toHours(diff);
            ago = ((num <= 0) ? 1 : num) + ONE_HOUR_AGO;
        } else if (diff < 2*ONE_DAY) {
            ago = "昨天";
        } else if (diff < 30*ONE_DAY) {
            long num = toDays(diff);
            ago = ((num <= 0) ? 1 : num) + ONE_DAY_AGO;
        } else if (diff < ONE_DAY*336) {
            long num = toMonths(diff);
            ago = ((num <= 0) ? 1 : num) + ONE_MONTH_AGO;
        } else {
            long num = toYears(diff);
            ago = ((num <= 0) ? 1 : num) + ONE_YEAR_AGO;
        }
        return ago;
    }

    /**
     * Checks run in order today, yesterday, same year, so only the first matching rule picks the
     * pattern.
     */
    public static String formatForChat(Date resultDate) {
        //判断是不是今天
        if(CommonUtil.isSameDay(resultDate,new Date())){
            return new SimpleDateFormat("今天 HH:mm").format(resultDate);
        }
        //判断是不是昨天
        if(CommonUtil.isYesterday(resultDate.getTime())){
            return new SimpleDateFormat("昨天 HH:mm").format(resultDate);
        }else if(CommonUtil.isSameYear(resultDate, new Date())){
            return new SimpleDateFormat("MM-dd HH:mm").format(resultDate);
        }else{
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(resultDate);
        }
    }

    private static long toSeconds(long date) {
        return date/1000;
    }

    private static long toMinutes(long date) {
        return toSeconds(date)/60;
    }

    private static long toHours(long date) {
        return toMinutes(date)/60;
    }

    private static long toDays(long date) {
        return toHours(date)/24;
    }

    private static long toMonths(long date) {
        // Float division then Math.round, so each 30-day step rounds to the nearest month rather
        // than truncating.
        return Math.round(toDays(date) * 1.0f / 30);
    }

    private static long toYears(long date) {
        return Math.round(toDays(date) * 1.0f / 365);
    }

}
