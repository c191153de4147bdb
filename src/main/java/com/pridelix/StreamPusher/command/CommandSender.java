/*
 * Sends one HTTP request per send call over HttpURLConnection and reports the outcome through a
 * ResponseCallback. The setters configure timeouts, method, content type and body before send is
 * called. A single CommandResponse is reused: each call fills it with status, message and caller
 * data and hands it to the callback. send blocks the calling thread until the exchange completes.
 */
package com.pridelix.StreamPusher.command;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class CommandSender {

    /**
     * Invoked with the id given to send, on success and after any caught failure alike.
     */
    public interface ResponseCallback {
        void onResponse(int id, CommandResponse response);
    }

    private final String tag = "CommandSender";

    /**
     * A value of 0 leaves the connection's own default; only positive values are applied.
     */
    private int readTimeout = 0;
    private int connectTimeout = 0;
    private String method = "GET";
    private String contentType = "application/json";

    private HttpURLConnection connection = null;
    /**
     * The same object is handed to every callback, so later sends overwrite what an earlier
     * callback received.
     */
    private CommandResponse response = null;
    private ResponseCallback callback = null;
    private final Object lock = new Object();
    private volatile boolean cancelled = false;

    /**
     * Extra headers, added after the fixed request properties on every send.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();
    private CommandBody requestBody = null;

    public CommandSender() {
        this.response = new CommandResponse();
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRequestBody(CommandBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void send(String url, int id) {
        send(url, id, null);
    }

    /**
     * A null or empty url returns at once without a callback. A failure before any response
     * reaches the callback with status -1 and a null message.
     */
    public void send(String url, int id, Object data) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.cancelled = false;

        String message = null;
        int statusCode = -1;
        OutputStreamWriter out  = null;
        BufferedReader br = null;
        // 设置HttpURLConnection对象
        try {
            URL httpUrl = new URL(url);

            // The cancel check and the assignment of the connection field happen under one lock.
            // Returning here still runs the finally block, so the callback receives -1.
            synchronized (this.lock) {
                if (this.cancelled) {
                    statusCode = -1;
                    message = null;

                    // 回调在finally中统一执行
                    return;
                }

                connection = (HttpURLConnection) httpUrl.openConnection();
            }

            if (this.connectTimeout > 0)
                connection.setConnectTimeout(this.connectTimeout);
            if (this.readTimeout > 0)
                connection.setReadTimeout(this.readTimeout);

            // A non-empty method set through setMethod is used as the request method.
            if (!TextUtils.isEmpty(method)) {
                // 设置请求方式
                connection.setRequestMethod(method);
            }

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", contentType);

            // Output is enabled when there is a body to write or the method is not GET.
            connection.setDoOutput(requestBody != null || !"GET".equalsIgnoreCase(method));
            connection.setDoInput(true);
            connection.setUseCaches(false);

            for (String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }

            if (requestBody != null) {
                out = new OutputStreamWriter(connection.getOutputStream());
                out.write(requestBody.getContent());
                out.flush();
            }

            // The message is read before the code, so an IOException after this keeps the server's
            // message instead of the exception's.
            message = connection.getResponseMessage();
            statusCode = connection.getResponseCode();

            // Reset happens only once a status has been read, so earlier failures skip it.
            response.reset();

            // The body is read only for status 200.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                response.readStream(connection.getInputStream());
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            if (message == null) message = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            if (message == null) message = e.getMessage();
            e.printStackTrace();
        } finally {
            response.setStatusCode(statusCode);
            response.setMessage(message);
            response.setData(data);

            // The callback runs before the writer is closed and the connection disconnected.
            if (this.callback != null)
                this.callback.onResponse(id, response);

            // 关闭流
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 关闭流
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 断开连接
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
