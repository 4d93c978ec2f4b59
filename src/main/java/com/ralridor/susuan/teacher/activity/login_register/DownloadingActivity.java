/*
 * Shows the progress of a DownloadManager download whose id and apk file name come from the
 * intent. A Timer task polls the download once a second on its own thread, turns the byte counts
 * into a percentage and posts it to the handler as the message code. The handler updates the bar
 * and text, and at 100 it stops the timer, opens the apk from the app's cache folder with an
 * install intent and calls ActivityManager.cleanActivities.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.base.MyAppConfig;
import com.ralridor.susuan.teacher.utils.ActivityManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadingActivity extends BasicActivity {

    /**
     * Assigned in onCreate after initView has started the timer; the one-second initial delay lets
     * onCreate finish before the first tick uses it.
     */
    private Handler handler;
    private ProgressBar progressBar;
    private TextView progressTv;
    private String apkName;
    /**
     * The DownloadManager id to watch; 0 if the extra is missing.
     */
    private long downLoadingId;
    private Timer timer;

    /**
     * Runs on the Timer thread, so it does not touch views and only passes the percentage to
     * handler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadingId);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Cursor c = dm.query(query);
            c.moveToFirst();
            long size = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long totalSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            c.close();
            // DownloadManager reports a total of -1 until the size is known, so no progress is
            // posted while the total is not positive.
            if(totalSize > 0){
                // Multiplying before dividing keeps integer precision, e.g. 5,242,880 of
                // 10,485,760 bytes gives 50.
                long progress = size * 100 / totalSize;
                Log.e("size",size+"");
                Log.e("totalSize",totalSize+"");
                Log.e("progress",progress+"");
                handler.sendEmptyMessage((int) progress);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_downloading);
        downLoadingId = getIntent().getLongExtra("downLoadingId",0);
        apkName = getIntent().getStringExtra("apkName");
        initView();

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = msg.what;
                progressBar.setProgress(progress);
                progressTv.setText(progress+"%");
                // At 100% polling stops before the installer opens, so no further ticks post
                // messages.
                if(msg.what >= 100){
                    progressBar.setProgress(100);
                    progressTv.setText("100%");
                    timer.cancel();
                    // The path is SDCARD_APP_ROOT/cache/apkName and must match where the download
                    // was saved.
                    openFileByPath(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache" + File.separator + apkName);
                    ActivityManager.cleanActivities();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Polling ends with the screen, also when it is left before 100% or the download fails.
        timer.cancel();
        ActivityManager.cleanActivities();
        super.onDestroy();
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar_downloading);
        progressTv = findViewById(R.id.tv_progress);

        timer = new Timer();
        // First poll after 1000 ms, then every 1000 ms until cancel.
        timer.schedule(task,1000,1000);
    }

    public void openFileByPath(String filePath){
        if (filePath == null) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        try {
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(this, "com.ralridor.susuan.gx.tea.fileprovider", new File(filePath));
                //兼容android7.0 使用共享文件的形式
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent.setDataAndType(uri,"application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
