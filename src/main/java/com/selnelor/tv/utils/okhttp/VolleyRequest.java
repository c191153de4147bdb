/*
 * Each instance sends one request as soon as it is built and reports exactly once, on the main
 * thread, through deliver. Build errors (a bad URL or a bean that cannot be serialised) and
 * network or read failures go to onErrorResp. A reply that was read goes to okResp when its status
 * is 2xx and to onErrorResp otherwise. The OkHttpClient and the main Handler are shared statics,
 * also used by OkHttpUtils.
 */
package com.selnelor.tv.utils.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One API call over OkHttp, started by the constructor: a GET of the URL, or a form POST of the
 * request bean's fields (a field classX is sent as "class"). The reply is delivered on the main
 * thread to the listener set right after construction, with the tag (third argument) as its action.
 * The URL is sent to IpAddressContant.resolve(url), i.e. to the configured server.
 */
public class VolleyRequest {
    /**
     * One client serves every request, so connections and threads are pooled; connecting may take
     * up to 10 s and each read up to 20 s.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static Handler mainHandler;

    private final String url;
    private final String tag;
    /**
     * Not final, because it is set after the constructor has already started the call. It is read
     * only inside the runnable that deliver posts, so when construction happens on the main thread
     * the listener is in place before any callback runs.
     */
    private VolleyListener volleyListener;

    public VolleyRequest(Context context, String url, String tag) {
        this(context, url, tag, null);
    }

    public VolleyRequest(Context context, String url, String tag, Object req) {
        this.url = url;
        this.tag = tag;
        LogUtils.logUrl(url);
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(IpAddressContant.resolve(url));
            if (req != null) {
                // A bean turns the request into a form POST; without one it stays a GET.
                builder.post(form(req));
            }
            request = builder.build();
        } catch (Exception e) {
            // Even an error raised inside the constructor is posted, not called directly, so it
            // still arrives after setVolleyListener.
            deliver(false, e.toString());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A failed body read is reported through onErrorResp, never as okResp with a
                    // partial body; the response is closed on both paths.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    deliver(false, e.toString());
                    return;
                }
                response.close();
                // isSuccessful covers codes 200 to 299, so a 404 page still reaches the listener,
                // through onErrorResp with its body.
                deliver(response.isSuccessful(), body);
            }
        });
    }

    public void setVolleyListener(VolleyListener volleyListener) {
        this.volleyListener = volleyListener;
    }

    static FormBody form(Object req) {
        FormBody.Builder form = new FormBody.Builder();
        JsonObject fields = new Gson().toJsonTree(req).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            // A field named classX is sent as class; for example, a bean with classX "3" posts
            // class=3. Every other name is sent unchanged.
            String name = "classX".equals(field.getKey()) ? "class" : field.getKey();
            // getAsString throws for nested objects or arrays; the constructor catches that and
            // reports it through onErrorResp.
            form.add(name, field.getValue().getAsString());
        }
        return form.build();
    }

    /**
     * Created lazily and synchronized because the first caller may be an OkHttp worker thread.
     * Looper.getMainLooper binds it to the main thread whichever thread creates it.
     */
    static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void deliver(final boolean ok, final String body) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.logResp(body);
                // The body is logged even when no listener is set.
                if (volleyListener == null) {
                    return;
                }
                // Callers tell replies apart by the tag, which becomes the BaseResp action.
                BaseResp baseResp = new BaseResp(tag, url, body);
                if (ok) {
                    volleyListener.okResp(baseResp);
                } else {
                    volleyListener.onErrorResp(baseResp);
                }
            }
        });
    }
}
