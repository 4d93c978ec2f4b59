package com.ralridor.susuan.teacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralridor.susuan.teacher.activity.login_register.LoginActivity;

/**
 * Small helpers the screens share: navigation, toasts, the keyboard and the forced logout.
 */
public class AndroidUtils {

    public static void gotoActivity(Context context, Class<?> target, boolean animate) {
        gotoActivity(context, target, animate, null);
    }

    /**
     * Starts target with bundle under the extra "bundle"; without animate the screen appears at once.
     */
    public static void gotoActivity(Context context, Class<?> target, boolean animate, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (!animate && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens target for a verified teacher; tells an unverified one why not.
     */
    public static void isAuthUser(Activity activity, Class<?> target, boolean authUser) {
        if (authUser) {
            gotoActivity(activity, target, true);
        } else {
            Toast(activity, "您还未通过教师认证，请先完善个人资料");
        }
    }

    public static void HideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void Toast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void Toast(Context context, int textId) {
        android.widget.Toast.makeText(context, textId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * The login is no longer valid: forget it, close every screen and go to the login screen.
     */
    public static void kickOut(Context context) {
        Preferences.getAppPreferences(context).edit().remove(com.ralridor.susuan.teacher.common.MySpKey.SP_USER_TOKEN_KEY).apply();
        ActivityManager.cleanActivities();
        Toast(context, "登录已失效，请重新登录");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
