/*
 * Turns VolleyRequest replies into typed callbacks. okResp parses the body with Gson and
 * separately reads ResultCode through org.json, while onErrorResp only shows a toast. Subclasses
 * implement dataOk and receive only objects that parsed.
 */
package com.selnelor.tv.utils.okhttp;

import android.content.Context;

import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Parses the reply body into T and hands it to dataOk when the server says Success (or sends no
 * ResultCode); otherwise the server's ResultMsg is shown.
 */
public abstract class VolleyListenerImp<T> implements VolleyListener {
    private Context context;
    private Class<T> clazz;

    public VolleyListenerImp(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    public abstract void dataOk(T obj);

    @Override
    public void okResp(BaseResp baseResp) {
        T obj = JsonUtil.getObj(baseResp.getS(), clazz);
        String resultCode = null;
        try {
            // optString with a null fallback gives null when the key is absent, so a body without
            // ResultCode still counts as success; any value other than Success goes to the
            // message.
            resultCode = new JSONObject(baseResp.getS()).optString("ResultCode", null);
        } catch (Exception e) {
            // not a JSON object: obj is null as well
        }
        if (obj != null && (resultCode == null || "Success".equals(resultCode))) {
            dataOk(obj);
        } else {
            // Shows whatever BaseResp gives as ResultMsg; a null or empty message shows nothing,
            // so the failure is silent.
            showMsg(baseResp.getResultMsg());
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {
        showMsg(baseResp.getResultMsg());
    }

    private void showMsg(String msg) {
        // A null context skips the toast instead of failing.
        if (context != null && msg != null && !msg.isEmpty()) {
            ToastUtils.showTaost(context, msg);
        }
    }
}
