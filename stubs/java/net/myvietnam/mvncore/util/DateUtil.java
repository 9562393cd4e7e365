// Replacement of the support library (not its published build): current time and day bounds.
package net.myvietnam.mvncore.util;

import java.sql.Timestamp;
import java.util.Calendar;

public final class DateUtil {

    private DateUtil() {
    }

    /** Now; a Timestamp is a point in time, the same in every zone. */
    public static Timestamp getCurrentGMTTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /** 00:00:00.000 of the day of the given time (JVM default time zone). */
    public static Timestamp getStartDate(Timestamp time) {
        return dayBound(time, 0, 0, 0, 0);
    }

    /** 23:59:59.999 of the day of the given time (JVM default time zone). */
    public static Timestamp getEndDate(Timestamp time) {
        return dayBound(time, 23, 59, 59, 999);
    }

    private static Timestamp dayBound(Timestamp time, int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return new Timestamp(calendar.getTimeInMillis());
    }
}
