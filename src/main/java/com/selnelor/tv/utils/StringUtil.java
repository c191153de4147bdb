/*
 * Converts cents to yuan text: "1234" parses to 1234.0, divided by 100 is 12.34, formatted as
 * "12.34"; null or non-numeric text comes back unchanged.
 */
package com.selnelor.tv.utils;

/**
 * Money text helpers.
 */
public class StringUtil {
    /** Cents to yuan with two decimals, e.g. "1234" -> "12.34"; the text itself if it is no number. */
    public static String getMoneyFenToYuan(String fen) {
        try {
            return CommonUtil.format2(Double.parseDouble(fen) / 100.0);
        } catch (Exception e) {
            return fen;
        }
    }
}
