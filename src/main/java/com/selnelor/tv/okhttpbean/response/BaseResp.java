/*
 * Keeps the raw body and parses it again on every call to isSuccess, getResultMsg or
 * getResultData, because no parsed value is cached. The action and url are stored exactly as they
 * were given to the constructor.
 */
package com.selnelor.tv.okhttpbean.response;

import org.json.JSONObject;

/**
 * One reply of the API server as VolleyRequest delivers it: the raw body, the request's tag (action)
 * and URL, and the {ResultCode, ResultMsg, ResultData} envelope read from the body.
 */
public class BaseResp {
    private String s;
    private String action;
    private String url;

    public BaseResp(String action, String url, String s) {
        this.action = action;
        this.url = url;
        this.s = s;
    }

    public String getS() {
        return s;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        // The match is exact and case-sensitive, so a missing ResultCode or a body that cannot be
        // parsed counts as failure.
        return "Success".equals(field("ResultCode"));
    }

    public String getResultMsg() {
        return field("ResultMsg");
    }

    /** ResultData as JSON text. */
    public String getResultData() {
        return field("ResultData");
    }

    private String field(String name) {
        try {
            JSONObject json = new JSONObject(s);
            // toString turns nested objects and arrays into JSON text and plain values into their
            // text. A key holding JSON null yields the string null.
            return json.has(name) ? json.get(name).toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
