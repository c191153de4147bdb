package com.selnelor.tv.utils;

import com.tencent.smtt.sdk.WebView;

import java.net.URI;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records, per game WebView, the secure socket host whose handshake the page will make.
 */
public class SSLHandShakes {
    private static final Map<WebView, String> hosts = new WeakHashMap<>();

    public static void handleWebSSLHandshake(WebView webView, URI uri) {
        hosts.put(webView, uri.getHost() + ":" + uri.getPort());
    }
}
