package com.ralridor.susuan.teacher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns server times (epoch milliseconds) and durations into display text, in the device's time
 * zone.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Date and minute, e.g. "2019-05-01 14:30" (homework and feedback times). */
    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Date and time to the second, e.g. "2019-05-01 14:30:05" (feedback reply time). */
    public static String getTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * How long ago, for news lines: "刚刚" under a minute (and for future times), "N分钟前" under
     * an hour, "N小时前" under a day, "N天前" under 30 days, otherwise the date "yyyy-MM-dd".
     */
    public static String convertTimeToFormat1(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * A duration in milliseconds as minutes and seconds, the app's m'ss" style: 125430 gives
     * "2'05\"", 9000 gives "0'09\"". Leftover milliseconds are dropped; negatives count as 0.
     */
    public static String ms2str(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
