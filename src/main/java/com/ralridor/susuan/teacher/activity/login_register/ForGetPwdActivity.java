/*
 * Password reset: the user enters a phone number, requests a verification code, then submits the
 * code with a new password. A code request validates the number, asks for confirmation in an
 * AlertDialog, and posts only when the user confirms; a successful reply sets time_sec to 60. A
 * Timer started in onCreate ticks once a second on the UI thread, lowering time_sec. While
 * time_sec is positive the code button shows a countdown and is disabled; otherwise it shows the
 * request label and is enabled. Submitting needs all three fields, a password of at least 6
 * characters and a valid phone format, then posts the MD5 of the password. Success finishes the
 * screen, and failure shows the server's message in a dialog.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.Encryption;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyNavigation;
import com.ralridor.susuan.teacher.utils.Utils;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForGetPwdActivity extends BasicActivity implements View.OnClickListener {

    private Toolbar toolBar;
    private EditText ed_forget_account;
    private EditText ed_verfic;
    private EditText ed_new_pwd;
    private Button ed_timebutton;
    private Button submit;
    private ImageView pwd_image;
    boolean isFlag = true;
    /**
     * Seconds left before another code may be requested; zero or below means a request is allowed,
     * and the tick keeps lowering it below zero while idle.
     */
    private int time_sec = 0;//发送验证码时间
    /**
     * A Timer runs its task on its own background thread, which is why the task hands its work to
     * runOnUiThread.
     */
    private Timer timer = new Timer();

    /**
     * Reused by send() for the confirmation dialog, which resets its title, message and buttons
     * before each show.
     */
    private AlertDialog.Builder builder;
    private boolean see = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_get_pwd);
        //创建一个定时器
        timer.schedule(task,1000,1000);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen; its Timer thread would go on posting to it.
        timer.cancel();
        super.onDestroy();
    }

    private void initView() {
        toolBar=findViewById(R.id.forgetpwd_toolBar_id);
        ed_forget_account=findViewById(R.id.forget_account_id);
        ed_verfic=findViewById(R.id.forget_verfic_id);
        ed_new_pwd=findViewById(R.id.fill_new_pwd_id);
        ed_timebutton=findViewById(R.id.forget_timeButton_id);
        submit=findViewById(R.id.submit_new_pwd_id);
        //提示对话框
        builder=new AlertDialog.Builder(this);
        ed_timebutton.setOnClickListener(this);
        submit.setOnClickListener(this);
        pwd_image=findViewById(R.id.fill_pwd_image_id);
        pwd_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same show/hide toggle as on the registration screen, applied to the new-password
                // field.
                if (isFlag) {
                    isFlag = false;
                    pwd_image.setImageResource(R.mipmap.login_btn_ks);
                    // 显示密码
                    ed_new_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    isFlag = true;
                    pwd_image.setImageResource(R.mipmap.login_btn_bks);
                    // 隐藏密码
                    ed_new_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                ed_new_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = ed_new_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        MyNavigation.getToolBar(toolBar,this);
    }

    @Override
    public void onClick(View v) {
        // Handles the two buttons registered in initView; the eye icon has its own listener.
        switch (v.getId()){
            case R.id.forget_timeButton_id:
                // The emptiness check uses the untrimmed text, while send() trims the number
                // before posting it.
                if(ed_forget_account.getText().toString().equals("")){
                    AndroidUtils.Toast(this,"请输入手机号码");
                }else if(!Utils.isMobileNO(ed_forget_account.getText().toString())){
                    AndroidUtils.Toast(this,"手机号码格式不正确");
                }else{
                    //弹出对话框
                    send();
                }
                break;
            case R.id.submit_new_pwd_id:
                submitPwd();
                break;
        }
    }

    //提交密码，修改密码
    private void submitPwd(){
        String phone = ed_forget_account.getText().toString().trim();
        String phone_verify = ed_verfic.getText().toString().trim();
        String pwd = ed_new_pwd.getText().toString().trim();
        // All three trimmed fields must be non-empty; otherwise the else branch reports only the
        // first empty one, in the order phone, code, password.
        if (!("".equals(phone) || "".equals(phone_verify) || "".equals(pwd))){
            // Only a lower bound is checked here: 5 characters are rejected, and any longer
            // password passes.
            if (pwd.length()>=6){
                String md5 = Encryption.md5(pwd);
                if (Utils.isMobileNO(phone)){
                    getSubmit(phone,phone_verify,md5);
                } else {

                    Toast.makeText(ForGetPwdActivity.this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ForGetPwdActivity.this,"请输入6～16位密码",Toast.LENGTH_SHORT).show();
            }
        } else {
            if ("".equals(phone)){
                Toast.makeText(ForGetPwdActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            } else if ("".equals(phone_verify)){
                Toast.makeText(ForGetPwdActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            } else if ("".equals(pwd)){
                Toast.makeText(ForGetPwdActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
            }
        }
    }
    //获取请求
    private void getSubmit(String phone, String verifyCode, String newPwd) {
        String url= MyInterface.URL+MyInterface.URL_FORPWD;
        Map<String,Object> map=new HashMap<>();
        map.put("phone",phone);
        map.put("verifyCode",verifyCode);
        // The new password is sent only as its MD5 digest.
        map.put("newPassword",newPwd);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG","------------------------------"+result);
                try {
                    JSONObject json=new JSONObject(result);
                    String success=json.getString("success");
                    // On success the server's msg is toasted and the screen closes. On failure it
                    // stays open so the user can correct the input and retry.
                    if("true".equals(success)){
                        String msg=json.getString("msg");
                        Toast.makeText(ForGetPwdActivity.this,msg,Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        String msg=json.getString("msg");
                        // A fresh builder, without the send-code message and cancel button
                        builder=new AlertDialog.Builder(ForGetPwdActivity.this);
                        builder.setTitle(msg);
                        // A null listener means the button only dismisses the dialog.
                        builder.setPositiveButton("确认", null);
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    //发送验证码
    private void send(){
        final String phone = ed_forget_account.getText().toString().trim();
        //获取验证码
        final String url= MyInterface.URL+MyInterface.URL_FORGETVERIFY;
        // The map is filled now and captured by the confirm listener, so the number posted is the
        // one shown in the dialog even if the field is edited before confirming.
        final Map map = new HashMap();
        map.put("phone",phone);
        //提示信息框
        builder.setTitle(R.string.sure_phone);
        builder.setMessage(getResources().getString(R.string.send_phone)+phone);
        // Cancel only dismisses the dialog, so no request is sent.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                senVerification(ForGetPwdActivity.this, url, map);
            }
        });
        builder.show();
    }

    //发送验证码
    private void senVerification(final Context context, String url, Map<String,Object> map){
        Xutils.Post(context,url, map,new MyCallBack<String>() {
            @Override
            // 访问网络成功回调方法
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "-------------------------------"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    if ("true".equals(success)){
                        // Starts the countdown: the next tick lowers 60 to 59, shows "59s" and
                        // disables the button, and 60 ticks later it is enabled again.
                        time_sec=60;
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }else {
                        // Reset to 0 so the next tick re-enables the button; the error text shown
                        // comes from "data", not "msg". If either key is missing, the catch only
                        // prints the error and no toast appears.
                        time_sec=0;
                        String data = jsonObject.getString("data");
                        Toast.makeText(context,data,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 访问网络失败方法 第一个参数 是请求网络失败的异常 第二个参数是，是否 进行网络回调
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logs; time_sec is left as it was, so the button keeps its current state.
                super.onError(ex, isOnCallback);
                Log.i("TAG", "----------------fail---------------");
            }
        });
    }
    /**
     * Created at field initialisation and scheduled in onCreate; the Timer thread only posts the
     * real work, because views may be touched only on the UI thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Decremented on every tick, including idle ones, so the value drifts below
                    // zero; the <= 0 test covers every such value.
                    time_sec = time_sec - 1;
                    //验证码发送状态的监听
                    if(time_sec<=0){
                        ed_timebutton.setText("获取验证码");
                        ed_timebutton.setBackgroundResource(R.color.blue);
                        // Makes the button clickable again after the countdown disabled it.
                        ed_timebutton.setClickable(true);
                    }else{
                        ed_timebutton.setText(time_sec+"s");
                        ed_timebutton.setBackgroundResource(R.color.gray);
                        ed_timebutton.setClickable(false);
                    }
                }
            });

        }
    };
}
