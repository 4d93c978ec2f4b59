package com.ralridor.susuan.teacher.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ralridor.susuan.teacher.bean.HonorListAll;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;

import java.util.HashMap;

/**
 * The IM login ("yunxin") and the honor list, both fetched from the backend after the app login.
 */
public class NimUtils {

    /**
     * Gets the user's IM token from the backend, saves it under SP_RESTER_YUNXIN_TOKEN and logs in
     * to the IM service with it.
     */
    public static void getNimToken(final Context context, String qcToken, final String uuid) {
        Xutils.Get(context, MyInterface.URL + MyInterface.URL_NIM_TOKEN, new HashMap<String, Object>(), new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    String token = JsonUtils.nimToken(result);
                    Preferences.SaveStringPreference(context, MySpKey.SP_RESTER_YUNXIN_TOKEN, token);
                    loginYunXin(context, uuid, token);
                }
            }
        });
    }

    /**
     * Logs in to the IM service; on success the token is saved under SP_LOGIN_YUNXIN_TOKEN,
     * which the chat entries read.
     */
    public static void loginYunXin(final Context context, String uuid, final String token) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(uuid, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Preferences.SaveStringPreference(context, MySpKey.SP_LOGIN_YUNXIN_TOKEN, token);
                    }

                    @Override
                    public void onFailed(int code) {
                        Preferences.SaveStringPreference(context, MySpKey.SP_LOGIN_YUNXIN_TOKEN, "");
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * Gets the list of all honors (medals) and saves it under HONOR_LISTALL.
     */
    public static void getHonorList(final Context context, String qcToken) {
        Xutils.Get(context, MyInterface.URL + MyInterface.URL_HONOR_LIST, new HashMap<String, Object>(), new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    HonorListAll honorListAll = new Gson().fromJson(result, HonorListAll.class);
                    if (honorListAll != null && honorListAll.getData() != null) {
                        Preferences.saveBean(context, MySpKey.HONOR_LISTALL, honorListAll);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
