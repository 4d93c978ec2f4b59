// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves.
// Written from this app's callers only.
package com.github.lzyzsd.jsbridge;

/**
 * Receives one answer sent across the bridge: the page's response to a Java call, or, when
 * handed to a {@link BridgeHandler}, the way to send Java's response back to the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
