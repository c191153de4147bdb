/*
 * Offers a static hook that takes a WebView and the handshake URI; its body is empty, so calling
 * it has no effect.
 */
package com.selnelor.tv.utils;

import com.tencent.smtt.sdk.WebView;

import java.net.URI;

/**
 * Hook for a game WebView's secure socket handshake; nothing is recorded or done.
 */
public class SSLHandShakes {

    public static void handleWebSSLHandshake(WebView webView, URI uri) {
    }
}
