package com.ralridor.susuan.teacher.utils;

import android.webkit.WebSettings;

/**
 * Settings every web page of the app gets: JavaScript and DOM storage on, pages fitted to the
 * screen, and local files readable for the bundled pages under file:///android_asset/.
 */
public class WebSettingUtils {
    public static void webSetting(String url, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (url != null && url.startsWith("file://")) {
            settings.setAllowFileAccess(true);
        }
    }
}
