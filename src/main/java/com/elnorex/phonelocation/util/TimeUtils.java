/*
 * Formats epoch milliseconds with a caller's pattern, Chinese locale and device time zone.
 */
package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String format(long millis, String pattern) {
        // A new formatter per call, so calls from different threads never share one.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
