/*
 * Computes day boundaries in the default time zone. It uses them to compare dates by calendar day
 * and to reject days after today, and it also formats the current time for refresh labels.
 */
package com.elridex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。flag 0 表示当天开始(00:00:00.000)，1 表示当天结束(23:59:59.999)
 */
public class TimeUtil {
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

    public static Calendar getCalendarBeginOrEnd(Date date, int flag) {
        Calendar calendar = Calendar.getInstance();
        // date must not be null. The two public checks below test for null before calling here.
        calendar.setTime(date);
        // Any flag other than 0 selects the end of the day.
        if (flag == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
        }
        return calendar;
    }

    public static Date getDateBeginOrEnd(Date date, int flag) {
        return getCalendarBeginOrEnd(date, flag).getTime();
    }

    /** 是否同一天 */
    public static boolean isDateEqual(Date date1, Date date2) {
        if (date1 == null || date2 == null) return false;
        // Both dates are reduced to midnight, so 08:00 and 22:30 on the same day compare equal.
        return getDateBeginOrEnd(date1, 0).getTime() == getDateBeginOrEnd(date2, 0).getTime();
    }

    /** 选择的日期不能晚于今天 */
    public static boolean isSelectedDateValid(Date date) {
        // Compared against today's 23:59:59.999, so any time today passes and tomorrow at
        // 00:00:00.000 fails.
        return date != null && !date.after(getDateBeginOrEnd(new Date(), 1));
    }

    /** 列表刷新时间，如 "05-20 14:30" */
    public static String getRefreshShowTime() {
        // Builds a new formatter on each call, because a shared SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }
}
