/*
 * Stand-in for NetEase's IM SDK (NIMClient), which only talks to its maker's IM cloud. That cloud
 * is a sign-in service no machine here reaches, so it is not rebuilt: this keeps, in memory, who is
 * logged in, the profile fields set and the chat sessions the app asked to open.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {
    /** Code a call answers with when nobody is logged in. */
    public static final int CODE_NOT_LOGGED_IN = 1000;

    private static LoginInfo loginInfo;
    private static final Map<UserInfoFieldEnum, Object> userInfo = new HashMap<>();
    private static final List<String> sessions = new ArrayList<>();

    /** Nothing to set up: the stand-in keeps its state in memory. */
    public static void init(Context appContext) {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return (T) new AuthService();
        }
        if (service == UserService.class) {
            return (T) new UserService();
        }
        throw new IllegalArgumentException("no such service: " + service.getName());
    }

    /** The account logged in, or null. */
    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /** The profile fields set through UserService. */
    public static Map<UserInfoFieldEnum, Object> getUserInfo() {
        return userInfo;
    }

    /** The sessions opened, as "p2p:account" or "team:id", oldest first. */
    public static List<String> getOpenedSessions() {
        return sessions;
    }

    /** Records a chat session the app asked to open. */
    public static void openSession(String session) {
        sessions.add(session);
    }

    public static void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    /** Delivers a result the way the SDK does: later, on the main thread. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
