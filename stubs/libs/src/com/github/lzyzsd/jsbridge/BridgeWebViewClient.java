// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves.
// Written from this app's callers only.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that keeps a {@link BridgeWebView}'s bridge alive across page loads: a new page
 * drops the old bridge, and a finished page gets the JavaScript side injected, which then fires
 * {@code WebViewJavascriptBridgeReady} and delivers any Java calls queued meanwhile. Subclasses
 * that override {@link #onPageFinished} must call super first.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarting();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
