package com.ralridor.susuan.teacher.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "loading" dialog the app shows while a request runs.
 */
public class DialogUtil {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        cancelProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the screen that showed it is gone already
                }
            }
            progressDialog = null;
        }
    }
}
