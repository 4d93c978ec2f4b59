/* Stand-in for NetEase's IM SDK: a call whose outcome reaches the callback set on it (see NIMClient). */
package com.netease.nimlib.sdk;

/**
 * Holds a fixed outcome; setCallback posts it to the main thread as onSuccess or onFailed, never
 * onException.
 */
public class InvocationFuture<T> {
    private final boolean success;
    private final T result;
    private final int code;

    InvocationFuture(boolean success, T result, int code) {
        this.success = success;
        this.result = result;
        this.code = code;
    }

    public static <T> InvocationFuture<T> succeeded(T result) {
        return new InvocationFuture<>(true, result, 200);
    }

    public static <T> InvocationFuture<T> failed(int code) {
        return new InvocationFuture<>(false, null, code);
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
