/*
 * Splash screen: shows a random quote with its author and, on first launch, a privacy dialog that
 * must be answered before anything else. Once the dialog is accepted, or if it was accepted on an
 * earlier launch, a background thread waits a short time. The thread then posts a message to
 * NoLeakHandler on the main thread, which opens the next screen and finishes this one. Declining
 * closes this screen without saving anything, so the dialog shows again on the next launch.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.dialog.PrivacyDialog;
import com.ralridor.susuan.teacher.utils.SpUtils;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BasicActivity implements PrivacyDialog.OnCancelTvClickedListener,
        PrivacyDialog.OnConfirmBtnClickedListener {

    private PrivacyDialog mPrivacyDialog;
    private TextView content;
    private TextView name;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there; it holds only a weak reference to the activity.
     */
    final NoLeakHandler handler = new NoLeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


        content = findViewById(R.id.content);
        name = findViewById(R.id.name);
        String[] quotes = getResources().getStringArray(R.array.famous_celebrities);
        String[] celebrities = getResources().getStringArray(R.array.celebrity);
        // Math.random() is below 1, so i runs from 0 to length - 1; with 10 quotes and 0.37 it is
        // 3. celebrities needs at least as many entries as quotes, since the same index picks the
        // author.
        int i = (int) (Math.random() * quotes.length);
        content.setText(quotes[i]);
        name.setText(celebrities[i]);
        // The flag defaults to true, so the dialog shows until onConfirmBtnClicked stores false.
        boolean isShowPrivacyDialog = SpUtils.getAppPreferences("is_show_privacy_dialog").getBoolean("isShowPrivacyDialog", true);
        if (isShowPrivacyDialog) {
            mPrivacyDialog = new PrivacyDialog();

            // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons
            // handled below close it.
            mPrivacyDialog.setCancelable(false);
            mPrivacyDialog.show(getSupportFragmentManager(), "2");

        } else {
            ForPlayRunnable forPlayRunnable = new ForPlayRunnable(handler, this, 1000);
            new Thread(forPlayRunnable).start();
        }


    }

    @Override
    public void onConfirmBtnClicked() {
        // The flag is saved before the wait starts, so the dialog does not come back on the next
        // launch even if the user leaves during the wait.
        SpUtils.SaveBooleanPreference("is_show_privacy_dialog", "isShowPrivacyDialog", false);
        mPrivacyDialog.dismiss();
        mPrivacyDialog = null;
        ForPlayRunnable forPlayRunnable = new ForPlayRunnable(handler, WelcomeActivity.this, 100);
        new Thread(forPlayRunnable).start();

    }

    @Override
    public void onCancelTvClicked() {
        mPrivacyDialog.dismiss();
        mPrivacyDialog = null;
        finish();
    }


    /**
     * Static, so it keeps no hidden reference to the activity and a queued message does not hold a
     * finished screen in memory.
     */
    private static class NoLeakHandler extends Handler {

        private WeakReference<WelcomeActivity> mActivity;

        NoLeakHandler(WelcomeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = mActivity.get();
            super.handleMessage(msg);
            // ForPlayRunnable always sends arg1 = 1. A non-empty token leads to MainActivity,
            // otherwise to LoginActivity. Nothing opens once the user has left this screen.
            if (msg.arg1 > 0 && activity != null && !activity.isFinishing()) {
                if (WelcomeActivity.getQcToken().length() > 0) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                activity.finish();
            }
        }
    }

    private static class ForPlayRunnable implements Runnable {

        Handler handler;
        Context context;
        int toLogin = 1;
        private static int WATTING_MILLIS;

        public ForPlayRunnable(Handler handler, Context context, Integer wattingMillis) {
            this.context = context;
            this.handler = handler;
            WATTING_MILLIS = wattingMillis;
        }

        @Override
        public void run() {
            Message message = Message.obtain();
            long start = System.currentTimeMillis();
            // start and end are read back to back, so their difference is about 0. The thread
            // therefore sleeps close to the full wait: 1000 ms on a normal launch, or 100 ms after
            // confirming the dialog.
            long end = System.currentTimeMillis();
            if (end - start < WATTING_MILLIS) {
                try {
                    Thread.sleep(WATTING_MILLIS - (end - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            message.arg1 = toLogin;
            handler.sendMessage(message);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mPrivacyDialog) {
            mPrivacyDialog.dismiss();
            mPrivacyDialog = null;
        }

        // Drops a message already queued so it is not handled after destroy. A message sent later
        // by a thread that is still sleeping is left to the checks in handleMessage.
        handler.removeCallbacksAndMessages(null);
    }
}
