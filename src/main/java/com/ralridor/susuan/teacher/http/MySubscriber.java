/*
 * Base subscriber for the Flowable calls from Api: it requests every item at once, closes the
 * progress dialog on completion or error, and turns failures into feedback for the user.
 * Subclasses supply onNext. On error it first finishes the WXEntryActivity screen, then chooses a
 * handler by exception type and, for DataResultException, by its code.
 */
package com.ralridor.susuan.teacher.http;

import com.google.gson.JsonSyntaxException;
import com.ralridor.susuan.gx.tch.wxapi.WXEntryActivity;
import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.http.gson.DataResultException;
import com.ralridor.susuan.teacher.utils.ActivityManager;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.DialogUtil;

import java.net.SocketTimeoutException;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class MySubscriber<T> implements Subscriber<T> {
    @Override
    public void onSubscribe(Subscription s) {
        // Without a request call no onNext would ever arrive; asking for Long.MAX_VALUE takes
        // every item with no backpressure.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onComplete() {
        DialogUtil.cancelProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        ActivityManager.finishActivity(WXEntryActivity.class.getName());
        if (e instanceof DataResultException) {
            DataResultException mException = (DataResultException) e;
            // Codes 20003, 30002 and 1001 all call kickOut. Code 1 shows nothing. Any other code
            // shows the server's message as a toast.
            if (mException.getCode() == 20003 || mException.getCode() == 30002) {
                AndroidUtils.kickOut(MyApp.getContext());
            } else if (mException.getCode() == 1001) {
                AndroidUtils.kickOut(MyApp.getContext());
            } else if (mException.getCode() == 1) {
                // 该错误码不提示
            } else {
                AndroidUtils.Toast(MyApp.getContext(), mException.getMsg());
            }

        } else if (e instanceof SocketTimeoutException) {
            AndroidUtils.Toast(MyApp.getContext(), "网络连接超时");
        } else if (e instanceof JsonSyntaxException){
            AndroidUtils.Toast(MyApp.getContext(), "数据异常");
        }else {
            AndroidUtils.Toast(MyApp.getContext(), "网络异常");
        }
        // Runs after every branch because onComplete is not called once onError has fired, so this
        // is the only place the dialog closes on failure.
        DialogUtil.cancelProgressDialog();
    }
}
