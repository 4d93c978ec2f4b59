// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves.
// Written from this app's callers only; the message format below is this stand-in's own.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView whose page and Java code call each other's named handlers, each call optionally
 * answered through a callback.
 * <p>
 * Page side (injected by {@link BridgeWebViewClient} when a page finishes loading, then announced
 * with the document event {@code WebViewJavascriptBridgeReady}): {@code window.WebViewJavascriptBridge}
 * with {@code registerHandler(name, function(data, responseCallback))},
 * {@code callHandler(name, data, function(responseData))} and {@code init(function(data,
 * responseCallback))} for a page-side default handler. Data crosses as strings (objects are
 * JSON-stringified). A Java call to a handler the page has not registered yet waits until it is.
 * <p>
 * Transport: page to Java through a {@code @JavascriptInterface} object, Java to page through
 * {@code evaluateJavascript}. Messages are JSON objects with {@code handlerName, data,
 * callbackId} for calls and {@code responseId, responseData} for answers. Java calls made before
 * the bridge is injected are queued and sent once it is.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    private static final String TRANSPORT = "WebViewJavascriptBridgeTransport";

    private static final String BRIDGE_JS = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var handlers = {}, callbacks = {}, pending = [], defaultHandler = null, nextId = 1;\n"
            + "  function str(v) {\n"
            + "    return (v === undefined || v === null) ? null : (typeof v === 'string' ? v : JSON.stringify(v));\n"
            + "  }\n"
            + "  function post(msg) { window." + TRANSPORT + ".postMessage(JSON.stringify(msg)); }\n"
            + "  function dispatch(msg) {\n"
            + "    if (msg.responseId) {\n"
            + "      var cb = callbacks[msg.responseId];\n"
            + "      delete callbacks[msg.responseId];\n"
            + "      if (cb) { cb(msg.responseData); }\n"
            + "      return true;\n"
            + "    }\n"
            + "    var handler = handlers[msg.handlerName] || defaultHandler;\n"
            + "    if (!handler) { return false; }\n"
            + "    var callbackId = msg.callbackId;\n"
            + "    handler(msg.data, function(responseData) {\n"
            + "      if (callbackId) { post({responseId: callbackId, responseData: str(responseData)}); }\n"
            + "    });\n"
            + "    return true;\n"
            + "  }\n"
            + "  function flush() {\n"
            + "    var waiting = pending; pending = [];\n"
            + "    for (var i = 0; i < waiting.length; i++) { if (!dispatch(waiting[i])) { pending.push(waiting[i]); } }\n"
            + "  }\n"
            + "  var bridge = {\n"
            + "    registerHandler: function(name, fn) { handlers[name] = fn; flush(); },\n"
            + "    init: function(fn) { defaultHandler = fn; flush(); },\n"
            + "    callHandler: function(name, data, responseCallback) {\n"
            + "      if (typeof data === 'function') { responseCallback = data; data = null; }\n"
            + "      var msg = {handlerName: name, data: str(data)};\n"
            + "      if (responseCallback) {\n"
            + "        msg.callbackId = 'js_' + (nextId++) + '_' + new Date().getTime();\n"
            + "        callbacks[msg.callbackId] = responseCallback;\n"
            + "      }\n"
            + "      post(msg);\n"
            + "    },\n"
            + "    _handleMessageFromJava: function(json) {\n"
            + "      var msg = JSON.parse(json);\n"
            + "      if (!dispatch(msg)) { pending.push(msg); }\n"
            + "    }\n"
            + "  };\n"
            + "  window.WebViewJavascriptBridge = bridge;\n"
            + "  var event = document.createEvent('Events');\n"
            + "  event.initEvent('WebViewJavascriptBridgeReady', false, false);\n"
            + "  event.bridge = bridge;\n"
            + "  document.dispatchEvent(event);\n"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks =
            Collections.synchronizedMap(new HashMap<String, CallBackFunction>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> queued = new ArrayList<>();
    private BridgeHandler defaultHandler;
    private boolean bridgeReady;
    private int nextId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Transport(), TRANSPORT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handles page calls to names no handler is registered for. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Lets the page call {@code handler} as {@code name}. */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    /** Calls the page's handler {@code handlerName}; its answer comes to {@code callBack}, if any. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("handlerName", handlerName);
            msg.put("data", data);
            if (callBack != null) {
                String id = "java_" + nextCallbackNumber() + "_" + System.currentTimeMillis();
                callbacks.put(id, callBack);
                msg.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendToPage(msg.toString());
    }

    private synchronized int nextCallbackNumber() {
        return ++nextId;
    }

    /** A new page is loading: its bridge is gone until it finishes. */
    void onPageStarting() {
        bridgeReady = false;
    }

    /** Injects the page side and sends the Java calls queued while there was none. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        bridgeReady = true;
        List<String> waiting = new ArrayList<>(queued);
        queued.clear();
        for (String json : waiting) {
            deliver(json);
        }
    }

    private void sendToPage(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bridgeReady) {
                    deliver(json);
                } else {
                    queued.add(json);
                }
            }
        });
    }

    private void deliver(String json) {
        String literal = JSONObject.quote(json).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        evaluateJavascript("window.WebViewJavascriptBridge && "
                + "window.WebViewJavascriptBridge._handleMessageFromJava(" + literal + ");", null);
    }

    private void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void handleMessageFromPage(String json) {
        JSONObject msg;
        try {
            msg = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message: " + json, e);
            return;
        }
        String responseId = text(msg, "responseId");
        if (responseId != null) {
            CallBackFunction callBack = callbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(msg, "responseData"));
            }
            return;
        }
        String name = text(msg, "handlerName");
        BridgeHandler handler = name == null ? null : handlers.get(name);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            Log.w(TAG, "no Java handler for " + name);
            return;
        }
        final String callbackId = text(msg, "callbackId");
        handler.handler(text(msg, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                sendToPage(response.toString());
            }
        });
    }

    private static String text(JSONObject msg, String key) {
        return msg.isNull(key) ? null : msg.optString(key);
    }

    /** The object the page posts its messages to; it is called off the UI thread. */
    private class Transport {

        @JavascriptInterface
        public void postMessage(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }
}
