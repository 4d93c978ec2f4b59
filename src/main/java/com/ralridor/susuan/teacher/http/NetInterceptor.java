/*
 * OkHttp interceptor that adds client identification and session headers to every outgoing request
 * before passing it on. It reads the version code, the stored token and the user id on each call.
 * So when those preferences change, for example at login or logout, the next request uses the new
 * values without rebuilding the client.
 */
package com.ralridor.susuan.teacher.http;

import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.VersionUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能描述：请求头拦截
 */

public class NetInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The method check ignores case, and only POST requests get the form Content-Type header
        // added to the builder.
        if (request.method().equalsIgnoreCase("post")) {
            builder.addHeader("Content-Type", "application/x-www-form-urlencoded").build();
        }
        int verCode = VersionUtils.getVerCode(MyApp.getContext());
        return chain.proceed(builder
                .addHeader("org-type", "2")
                .addHeader("device-type", "1")
                .addHeader("client-type","2")
                .addHeader("client-version-code", verCode + "")
                .addHeader("ks-api-auth-token", Preferences.getAppPreferences(MyApp.getContext()).getString(MySpKey.SP_USER_TOKEN_KEY, ""))
                .addHeader("user-uuid", Preferences.getAppPreferences(MyApp.getContext()).getString(MySpKey.SP_USER_ID_KEY, ""))
                .method(request.method(), request.body()).build());
    }
}
