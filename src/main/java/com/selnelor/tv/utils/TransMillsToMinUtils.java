/*
 * Formats milliseconds as minutes and seconds: 125999 ms gives 125 s, shown as "02:05"; minutes
 * above 99 just take more digits.
 */
package com.selnelor.tv.utils;

import java.util.Locale;

/**
 * Count-down text.
 */
public class TransMillsToMinUtils {
    /** Milliseconds to "mm:ss". */
    public static String timeParse(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
