/* Stand-in for NetEase's IM SDK: a call's outcome (see NIMClient). */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
