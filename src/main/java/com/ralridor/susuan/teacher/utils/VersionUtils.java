/*
 * Compares the build's version code with the latest one the backend reports through Retrofit, and
 * when the latest is higher shows an update dialog whose accept button hands the APK to the system
 * DownloadManager and opens DownloadingActivity. The request runs on an io thread and its reply is
 * handled on the main thread, where the dialog is built.
 */
package com.ralridor.susuan.teacher.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ralridor.susuan.teacher.BuildConfig;
import com.ralridor.susuan.teacher.activity.login_register.DownloadingActivity;
import com.ralridor.susuan.teacher.base.MyAppConfig;
import com.ralridor.susuan.teacher.bean.BaseBean;
import com.ralridor.susuan.teacher.http.MySubscriber;
import com.ralridor.susuan.teacher.http.RetrofitUtils;
import com.ralridor.susuan.teacher.info.VersionInfo;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's version, and the update check against "version/androidT".
 */
public class VersionUtils {

    public static int getVerCode(Context context) {
        // Comes from BuildConfig at build time; the context is not consulted.
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Asks the backend for the latest version. A newer one is offered in a dialog (one that can't
     * be put off when the update is forced); accepting downloads it and opens DownloadingActivity.
     * With showLatest, being up to date is said in a toast.
     */
    public static void getVerInfo(final Activity activity, final boolean showLatest) {
        RetrofitUtils.getInstance().getApi().version()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseBean<VersionInfo>>() {
                    @Override
                    public void onNext(BaseBean<VersionInfo> bean) {
                        VersionInfo info = bean.getData();
                        // Only a strictly higher code counts as an update: an equal code, or no
                        // data in the reply, falls to the up-to-date branch.
                        if (info != null && info.getAndroidLatestVersionCode() > getVerCode(activity)) {
                            showUpdate(activity, info);
                        } else if (showLatest) {
                            AndroidUtils.Toast(activity, "已是最新版本");
                        }
                    }
                });
    }

    private static void showUpdate(final Activity activity, final VersionInfo info) {
        // The reply can arrive after the screen has started closing; no dialog is built then.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("是否下载并安装新版本？")
                .setCancelable(!info.isAndroidNeedForceUpdate())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, info.getAndroidDownloadUrl());
                    }
                });
        // Only an optional update gets the put-off button, which closes the dialog without
        // downloading.
        if (!info.isAndroidNeedForceUpdate()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private static void download(Activity activity, String url) {
        // A time-stamped name keeps each download from overwriting an earlier file.
        String apkName = "teacher_" + System.currentTimeMillis() + ".apk";
        MyAppConfig.buildPath("cache");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache", apkName)));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id from enqueue and the file name go to DownloadingActivity as the extras
        // downLoadingId and apkName.
        long id = manager.enqueue(request);
        Intent intent = new Intent(activity, DownloadingActivity.class);
        intent.putExtra("downLoadingId", id);
        intent.putExtra("apkName", apkName);
        activity.startActivity(intent);
    }
}
