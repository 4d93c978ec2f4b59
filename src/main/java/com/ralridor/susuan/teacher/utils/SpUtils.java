package com.ralridor.susuan.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralridor.susuan.teacher.base.MyApp;

/**
 * Named preference files that outlive the main one (for example the privacy consent).
 */
public class SpUtils {
    public static SharedPreferences getAppPreferences(String fileName) {
        return MyApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void SaveBooleanPreference(String fileName, String key, boolean value) {
        getAppPreferences(fileName).edit().putBoolean(key, value).apply();
    }
}
