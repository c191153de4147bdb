/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone.
 */
package com.selnelor.tv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimerUtils {
    public static String transferLongToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
