package com.ralridor.susuan.teacher.utils;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * The xUtils callback every Xutils request takes; screens override what they need and call super.
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {
    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.w("MyCallBack", "request failed", ex);
        DialogUtil.cancelProgressDialog();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
