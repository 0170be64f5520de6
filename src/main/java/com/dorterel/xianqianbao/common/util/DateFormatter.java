package com.dorterel.xianqianbao.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers. The server sends date-times as "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class DateFormatter {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * millis is milliseconds since the epoch, e.g. format(0, "yyyy-MM-dd") in UTC+8 gives
     * "1970-01-01".
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss". Null or text in another form gives null.
     */
    public static Date parseDate(String text) {
        return parse(text, DATE_TIME_PATTERN);
    }

    /**
     * The month of a "yyyy-MM-dd HH:mm:ss" text counted from 1, so March gives 3. Text that does
     * not parse gives 0.
     */
    public static int parseMonth(String text) {
        Date date = parseDate(text);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * True when the time has already passed. Text that does not follow the pattern never counts
     * as past.
     */
    public static boolean isPast(String time, String pattern) {
        Date date = parse(time, pattern);
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    /**
     * True when now lies between start and end, both included. False if either does not parse.
     */
    public static boolean isWithin(String start, String end, String pattern) {
        Date startDate = parse(start, pattern);
        Date endDate = parse(end, pattern);
        if (startDate == null || endDate == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now >= startDate.getTime() && now <= endDate.getTime();
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
