/*
 * Implemented by VolleyListenerImp; both methods receive a BaseResp built from the request's tag,
 * URL and body.
 */
package com.selnelor.tv.utils.okhttp;

import com.selnelor.tv.okhttpbean.response.BaseResp;

/**
 * Callback of a VolleyRequest, called on the main thread: okResp for an HTTP 2xx reply,
 * onErrorResp for a failed call or a refused request.
 */
public interface VolleyListener {
    void okResp(BaseResp baseResp);

    void onErrorResp(BaseResp baseResp);
}
