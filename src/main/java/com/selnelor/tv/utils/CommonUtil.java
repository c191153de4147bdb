/*
 * Formats a double to two decimals; Locale.US keeps a period as the separator on every device.
 */
package com.selnelor.tv.utils;

import java.util.Locale;

/**
 * Number formatting.
 */
public class CommonUtil {
    /** Two decimals, e.g. 1.5 -> "1.50". */
    public static String format2(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
