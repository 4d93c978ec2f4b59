package com.ralridor.susuan.teacher.base;

import android.app.Application;
import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;

import org.xutils.x;

/**
 * The application: keeps the app Context and starts xUtils and the IM client.
 */
public class MyApp extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
        NIMClient.init(this);
    }
}
