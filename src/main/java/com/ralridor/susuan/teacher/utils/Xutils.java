/*
 * Builds xUtils RequestParams carrying a 30-second connect timeout and the client headers, fills
 * them from a parameter map as query fields for GET or body fields for POST, and hands the request
 * and callback to x.http(). The returned Cancelable lets a caller abort the request.
 */
package com.ralridor.susuan.teacher.utils;

import android.content.Context;

import com.ralridor.susuan.teacher.common.MySpKey;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * GET and POST through xUtils, with the same client headers that NetInterceptor adds to Retrofit.
 * A File value makes the POST a multipart upload.
 */
public class Xutils {

    public static Callback.Cancelable Get(Context context, String url, Map<String, ?> params, MyCallBack<String> callBack) {
        RequestParams requestParams = build(context, url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null values are left out instead of being sent as the text null; other values go
                // through String.valueOf.
                if (entry.getValue() == null) {
                    continue;
                }
                requestParams.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return x.http().get(requestParams, callBack);
    }

    public static Callback.Cancelable Post(Context context, String url, Map<String, ?> params, MyCallBack<String> callBack) {
        RequestParams requestParams = build(context, url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                if (value instanceof File) {
                    // Any File value switches the whole request to multipart, so the string fields
                    // are then sent as parts too.
                    requestParams.setMultipart(true);
                    requestParams.addBodyParameter(entry.getKey(), (File) value);
                } else {
                    requestParams.addBodyParameter(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return x.http().post(requestParams, callBack);
    }

    private static RequestParams build(Context context, String url) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(30 * 1000);
        requestParams.addHeader("org-type", "2");
        requestParams.addHeader("device-type", "1");
        requestParams.addHeader("client-type", "2");
        requestParams.addHeader("client-version-code", VersionUtils.getVerCode(context) + "");
        // The token and user id are read on each request, so a fresh login takes effect at once;
        // before login both headers are empty strings.
        requestParams.addHeader("ks-api-auth-token", Preferences.getAppPreferences(context).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        requestParams.addHeader("user-uuid", Preferences.getAppPreferences(context).getString(MySpKey.SP_USER_ID_KEY, ""));
        return requestParams;
    }
}
