/*
 * Second step of sign-up: shows the phone number passed in as "account", runs a 60-second
 * countdown on the send-code button and forwards the entered code to FillPwdActivity. A Timer
 * thread ticks once a second and posts each tick to the UI thread. There time_sec is decremented
 * and the button is locked or unlocked. A successful resend sets time_sec back to 60, so the
 * countdown starts again. The resend request reuses the image code, uid and md5Str that came in
 * the starting intent.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.mine.AgreementActivity;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyNavigation;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
REGISTER 还没有账号*/
public class RegisterActivity extends BasicActivity implements View.OnClickListener {
    private String account;
    private EditText edit_verification;
    private TextView text_account,tv_agreenent;
    public Button timeButoon;
    private Toolbar toolBar;
    /**
     * Starts at 60, so the button is already counting down when the screen opens; the first tick
     * turns it into 59.
     */
    private int time_sec = 60;// 倒计时/s


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();

    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        text_account.setText("+86" + account);
    }

    private void initView() {
        toolBar = findViewById(R.id.register_toolBar_id);
        text_account = findViewById(R.id.register_account_id);
        edit_verification = findViewById(R.id.register_verification_id);
        timeButoon = findViewById(R.id.send_verification_id);
        tv_agreenent=findViewById(R.id.register_agreement);
        MyNavigation.getToolBar(toolBar, RegisterActivity.this);
        timeButoon.setOnClickListener(this);
        tv_agreenent.setOnClickListener(this);
        // task and timer are instance fields set up when the activity is constructed, so they
        // exist before initView schedules them. The first tick comes one second after creation,
        // then one every second until onDestroy cancels the timer.
        timer.schedule(task, 1000, 1000); //1s后启动任务，每1s执行一次
    }

    public void onCommit(View view) {
        String verification = edit_verification.getText().toString().trim();
        // Only the code is passed on, under "verification", and the trimmed text must be
        // non-empty.
        if (!TextUtils.isEmpty(verification)) {
            Intent intent = new Intent(RegisterActivity.this, FillPwdActivity.class);
            intent.putExtra("verification", verification);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_agreement:
                startActivity(new Intent(RegisterActivity.this,AgreementActivity.class));
                break;
            case R.id.send_verification_id://获取验证码
                // The same "account" extra shown in text_account is sent as the phone number.
                String phone = getIntent().getStringExtra("account");
                String url = MyInterface.URL + MyInterface.URL_VERIFY;
                // 把手机号和图片验证码作为post提交的参数
                Map<String, Object> map = new HashMap<>();
                map.put("phone", phone);
                map.put("imageCode",getIntent().getStringExtra("imageCode"));
                //唯一标识
                map.put("uid", getIntent().getStringExtra("uid"));
                //MD5加密字符串
                map.put("md5Str", getIntent().getStringExtra("md5Str"));
                senVerification(RegisterActivity.this, url, map, phone);
                break;

        }
    }


    private void senVerification(Context context, String url, Map<String, Object> map, String phone) {
        Xutils.Post(context, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                boolean resault = JsonUtils.getSuccess(result);
                if (resault) {
                    // Resetting the counter is all it takes to restart the countdown: the next
                    // tick shows 59 and disables the button again.
                    time_sec = 60;
                } else {
                    // On failure the counter is left alone, so a button that was clickable stays
                    // clickable for another try.
                    AndroidUtils.Toast(RegisterActivity.this, JsonUtils.getData(result));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The decrement runs on the UI thread, the same thread as the button updates.
                    // Past 0 the counter keeps going negative, but every value at or below 0 keeps
                    // the button enabled.
                    time_sec--;
                    if (time_sec <= 0) {//恢复初始化状态
                        timeButoon.setText("获取验证码");
                        timeButoon.setBackgroundResource(R.color.blue);
                        timeButoon.setClickable(true);
                    } else {//开始倒计时
                        timeButoon.setText(time_sec + "s");
                        timeButoon.setBackgroundResource(R.color.gray);
                        // Disabling the button is what blocks a new send while the countdown runs,
                        // since onClick only receives clicks the button accepts.
                        timeButoon.setClickable(false);
                    }
                }
            });
        }
    };
    private Timer timer = new Timer();

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen; its Timer thread would go on posting to it.
        timer.cancel();
        super.onDestroy();
    }


}
