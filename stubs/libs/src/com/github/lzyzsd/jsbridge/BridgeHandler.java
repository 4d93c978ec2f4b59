// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves.
// Written from this app's callers only.
package com.github.lzyzsd.jsbridge;

/**
 * Java side handler for a call the page makes through the bridge. The handler answers the page
 * by calling {@code function.onCallBack(...)} (at most once; calling it is optional).
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
