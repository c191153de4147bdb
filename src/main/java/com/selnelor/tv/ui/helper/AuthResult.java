/*
 * Parses once in the constructor. A null map, or a map without result, returns early, and any
 * field that is not found stays null.
 */
package com.selnelor.tv.ui.helper;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus of the map, and result_code / auth_code read from its
 * "k=v&k=v" result text (values without their quotes when removeBrackets).
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Pieces are matched by prefix, and a later piece with the same key overwrites an earlier
        // one.
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            } else if (value.startsWith("auth_code=")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // For example, with removeBrackets, "auth_code=\"abc\"" gives abc; the length check leaves
        // a lone quote as it is.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
