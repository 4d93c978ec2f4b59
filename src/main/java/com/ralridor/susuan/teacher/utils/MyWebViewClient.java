package com.ralridor.susuan.teacher.utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * The app's web view client for bridge pages. Screens subclass it inline and override
 * onPageFinished (calling super first, which injects the bridge) to push their data to the page.
 */
public class MyWebViewClient extends BridgeWebViewClient {

    public MyWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
