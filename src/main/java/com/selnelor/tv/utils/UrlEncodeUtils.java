/*
 * Percent-encodes text as UTF-8 form data, so a space becomes "+"; null or an encoding failure
 * gives an empty string.
 */
package com.selnelor.tv.utils;

import java.net.URLEncoder;

/**
 * UTF-8 URL encoding of a parameter value ("" for null).
 */
public class UrlEncodeUtils {
    public static String toURLEncoded(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
