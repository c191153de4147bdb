/*
 * Sends a GET that returns nothing to the caller. Gson flattens the request bean into query
 * parameters, the URL is resolved against the configured server, and the call runs on
 * VolleyRequest's shared client. Only a reply that was read reaches the listener, posted to the
 * main thread. Network failures and URLs that do not parse end without any callback.
 */
package com.selnelor.tv.utils.okhttp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnelor.tv.config.IpAddressContant;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET with the request bean's fields as query parameters; the body goes to the listener on the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpUtils instance = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return instance;
    }

    public void get(String url, Object req, final HttpListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(IpAddressContant.resolve(url));
        if (httpUrl == null) {
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (req != null) {
            JsonObject fields = new Gson().toJsonTree(req).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                // getAsString throws for nested objects or arrays, so the bean may hold only
                // primitive or string fields. Gson's default tree leaves out null fields, so they
                // add no parameter.
                builder.addQueryParameter(field.getKey(), field.getValue().getAsString());
            }
        }
        VolleyRequest.client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here on OkHttp's callback thread,
                // before posting, and the main thread does no I/O. close releases the connection.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                // The status code is not checked, so an error page's body reaches okResp too.
                VolleyRequest.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.okResp(body);
                        }
                    }
                });
            }
        });
    }
}
