/*
 * matches needs the whole string to fit: 11 digits, the first 1 and the second 3 to 9; a 12th
 * digit or a second digit of 2 fails.
 */
package com.selnelor.tv.utils;

/**
 * Mobile number check: 11 digits starting with 1.
 */
public class PhoneFormatCheckUtils {
    public static boolean isPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
