package com.ralridor.susuan.teacher.utils;

import android.content.Context;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Default handler of the app's bridge web views: a page call to a handler name the screen did
 * not register lands here. It logs the call and answers with an empty string, so a page waiting
 * on its callback is not left hanging.
 */
public class MyHadlerCallBack implements BridgeHandler {

    private static final String TAG = "MyHadlerCallBack";

    private final Context context;

    public MyHadlerCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d(TAG, "unhandled bridge call from " + context.getClass().getSimpleName() + ": " + data);
        if (function != null) {
            function.onCallBack("");
        }
    }
}
