/*
 * Shares three pieces of state between the page and native code: registered handlers, pending
 * native callbacks keyed java_cb_N, and a startup queue. Outgoing messages go callHandler, then
 * queueMessage, then either into the queue or to dispatchMessage, which calls evaluateJavascript.
 * Page messages arrive in JavascriptBridge.onMessage and move to the main thread. There
 * processMessage either resolves a pending callback or runs a handler with a reply callback.
 * onPageStarted reopens the queue, and onPageFinished injects the script and then flushes the
 * queue, so anything sent during a load waits for the new page's bridge.
 */
package com.selnelor.tv.socket;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS bridge between an X5 WebView page and native handlers (game pages, backstage and other web pages).
 * The page calls native with WebViewJavascriptBridge.callHandler(name, data, responseCallback) (or send(data, cb)
 * for the default handler) and registers its own handlers with WebViewJavascriptBridge.registerHandler(name, fn);
 * native calls those with {@link #callHandler}. The bridge script is injected when a page has loaded; messages
 * go page -> native through the JavaScript interface "WVJBInterface" and native -> page through evaluateJavascript.
 * Messages: {handlerName, data, callbackId} for a call, {responseId, responseData} for its answer.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String kTag = "WVJB";
    private static final String kInterface = "WVJBInterface";

    /**
     * The script returns early when the bridge already exists, so injecting it again keeps the
     * page's handlers. Page-side callback ids use the js_cb_ prefix and native ones use java_cb_.
     * Once the bridge exists, the script calls every function the page left in WVJBCallbacks and
     * fires a WebViewJavascriptBridgeReady event, so page code that ran before injection can still
     * attach.
     */
    private static final String kBridgeJs = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,messageHandler=null;"
            + "function post(m){window." + kInterface + ".onMessage(JSON.stringify(m));}"
            + "function send(name,data,cb){var m={data:data};if(name){m.handlerName=name;}"
            + "if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){messageHandler=h;},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}send(name,data,cb);},"
            + "send:function(data,cb){send(null,data,cb);},"
            + "_handleMessageFromJava:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c){c(m.responseData);}return;}"
            + "var reply=function(d){if(m.callbackId){post({responseId:m.callbackId,responseData:d});}};"
            + "var h=m.handlerName?handlers[m.handlerName]:messageHandler;if(h){h(m.data,reply);}}};"
            + "var cbs=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(cbs){for(var i=0;i<cbs.length;i++){cbs[i](window.WebViewJavascriptBridge);}}"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    /**
     * The data is a JSON value (object, array, string, number or boolean), or null when it is
     * absent or JSON null.
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * Calling the given callback sends a reply only when the page asked for one.
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    protected WebView webView;
    /**
     * Used for messages without a handlerName; if it is null, such messages are logged and
     * dropped.
     */
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Each entry stays until a response with its id arrives, and is then removed, so each callback
     * runs at most once.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    // messages sent before the page's bridge is injected; null once it is there
    private List<JSONObject> startupMessageQueue = new ArrayList<>();
    /**
     * The counter is incremented before use, so the first id is java_cb_1.
     */
    private long uniqueId = 0;
    private boolean logging = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        // Script must be enabled and the interface added before a page loads, and the interface
        // name must equal kInterface, because the injected script posts through
        // window.WVJBInterface.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptBridge(), kInterface);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // Null or empty names and null handlers are ignored without any notice, and registering a
        // name again replaces its earlier handler.
        if (handlerName == null || handlerName.length() == 0 || handler == null) {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            // Null data is left out, so the page handler receives undefined.
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            // org.json's put with a null value removes the key, so a null handlerName sends the
            // message to the page's init handler.
            message.put("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queueMessage(message);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new load starts buffering again because the old page's bridge is gone. The list is
        // created only when it is null, so messages queued before the first load are kept.
        if (startupMessageQueue == null) {
            startupMessageQueue = new ArrayList<>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is evaluated before the queued messages, so their _handleMessageFromJava
        // calls find the bridge.
        view.evaluateJavascript(kBridgeJs, null);
        if (startupMessageQueue != null) {
            List<JSONObject> queue = startupMessageQueue;
            // The queue is set to null before the loop, so any message queued while flushing is
            // dispatched directly instead of being appended to the list being iterated.
            startupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        log("SEND", message.toString());
        // JSONObject.quote turns the JSON text into one quoted JavaScript string, escaping its
        // quotes and backslashes, and the page then JSON.parses it.
        final String js = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");";
        // The WebView is called only on the main thread, so calls from any other thread are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    private void processMessage(JSONObject message) {
        log("RECEIVE", message.toString());
        // A response whose id is unknown, or was already answered, is dropped without calling
        // anything.
        if (message.has("responseId")) {
            WVJBResponseCallback responseCallback = responseCallbacks.remove(message.optString("responseId"));
            if (responseCallback != null) {
                responseCallback.callback(dataOf(message, "responseData"));
            }
            return;
        }
        // Captured for the reply below, which does nothing when the page did not ask for an
        // answer.
        final String callbackId = message.has("callbackId") ? message.optString("callbackId") : null;
        WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply goes through queueMessage, so a reply made during a reload waits for
                // the next page's bridge.
                queueMessage(response);
            }
        };
        // The page's send leaves out handlerName, so those messages go to the default
        // messageHandler.
        WVJBHandler handler = message.has("handlerName") ? messageHandlers.get(message.optString("handlerName")) : messageHandler;
        if (handler == null) {
            Log.w(kTag, "no handler for message " + message);
            return;
        }
        handler.request(dataOf(message, "data"), responseCallback);
    }

    private static Object dataOf(JSONObject message, String key) {
        Object data = message.opt(key);
        // JSONObject.NULL is turned into Java null, so handlers can test for it with == null.
        return data == JSONObject.NULL ? null : data;
    }

    private void log(String action, String json) {
        if (logging) {
            Log.i(kTag, action + ": " + json);
        }
    }

    public class JavascriptBridge {
        @android.webkit.JavascriptInterface
        public void onMessage(final String messageJson) {
            // JavascriptInterface methods are called on a WebView background thread. Posting to
            // the main thread keeps the maps and the handlers on one thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        processMessage(new JSONObject(messageJson));
                    } catch (JSONException e) {
                        // A message that is not a valid JSON object is logged and dropped.
                        Log.w(kTag, "bad message " + messageJson);
                    }
                }
            });
        }
    }
}
