package com.ralridor.susuan.teacher.base;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage.
 */
public class MyAppConfig {
    /** The app's id at the WeChat open platform (WXEntryActivity hands WeChat's replies to its SDK with it). */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String SDCARD_APP_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "susuan_teacher";

    /**
     * Makes the folder under SDCARD_APP_ROOT if it is not there yet.
     */
    public static void buildPath(String folder) {
        File dir = new File(SDCARD_APP_ROOT, folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
