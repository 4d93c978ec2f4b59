/*
 * First registration step: the user enters a phone number and an image captcha and ticks the
 * agreement box, then confirms the number in a dialog. Each captcha load creates a fresh random
 * uid and fetches the image for it; the request sends the phone, the upper-cased code, that uid
 * and an MD5 signature over them to the verification endpoint. On success the same four values go
 * on to RegisterActivity and this screen closes; on failure a new captcha with a new uid is
 * loaded. Because getUrl replaces uid, the uid sent is always that of the image loaded last.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.string.MD5;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyNavigation;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FillAccountActivity extends BasicActivity {

    private Toolbar toolBar;
    private EditText ed_phone; // 输入手机号的编辑框
    private CheckBox mCheckBox; // 同意服务协议的复选框
    private Button btn_register; // 下一步按钮
    private TextView tv_agreenent; // 同意key服务协议
    private TextView tv_privacy; // 隐私政策
    private android.support.v7.app.AlertDialog.Builder builder; // 手机号码确认弹
    // 框
    private EditText imageVerify;//图形验证码
    private ImageView imageVerifyShow;//图形验证码
    /**
     * Replaced by every getUrl call; the captcha image, the signature and the request must all use
     * the same uid, so reloading the image makes a typed code stale.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_account);
        initView();
        // The first captcha loads on open, and a tap on the image loads a new one with a new uid.
        x.image().bind(imageVerifyShow,getUrl());
        imageVerifyShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                x.image().bind(imageVerifyShow,getUrl());
            }
        });
    }

    private String getUrl(){
        // A UUID string has 36 characters with four dashes, so removing the dashes leaves 32 hex
        // characters.
        uid = UUID.randomUUID().toString().trim().replaceAll("-", "");
        return MyInterface.URL+"verify/getYzm?uid="+uid;
    }

    private String getMd5Str(){
        // The hash input is phone_CODE_uid_suffix with the code upper-cased, e.g. phone 123, code
        // ab3k and uid u1 give "123_AB3K_u1_" and then the fixed suffix. The trimmed phone and the
        // upper-casing must match the phone and imageCode parameters.
        String str = ed_phone.getText().toString().trim()+"_"+imageVerify.getText().toString().toUpperCase()+"_"+uid+"_"+"YOUR_MD5_SALT";
        return MD5.getStringMD5(str);
    }

    // 初始化视图
    private void initView() {
        // 实例化控件
        imageVerify = findViewById(R.id.imageVerify);
        imageVerifyShow = findViewById(R.id.imageVerifyShow);
        ed_phone = findViewById(R.id.fill_account_id);
        btn_register = findViewById(R.id.fill_register_account_id);
        // 设置toolBar
        toolBar = findViewById(R.id.fill_register_toolBar_id);

        MyNavigation.getToolBar(toolBar, this);
        tv_agreenent = findViewById(R.id.register_agreement);
        tv_privacy = findViewById(R.id.register_privacy);
        mCheckBox = findViewById(R.id.agree_ckbox);
        btn_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The number is read when the button is tapped and captured by the dialog, so the
                // confirmed number is the one shown in the message.
                final String account = ed_phone.getText().toString().trim();

                // 弹出手机号码确认弹框
                builder = new AlertDialog.Builder(FillAccountActivity.this);
                builder.setTitle("确认手机号码");
                builder.setMessage("我们将发送验证码短信到这个号码:" + account);
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 请求验证码接口操作
                        String url = MyInterface.URL + MyInterface.URL_VERIFY;
                        // The code and signature are read when Confirm is pressed, with the same
                        // trimming and upper-casing that getMd5Str uses.
                        Map<String, Object> map = new HashMap<>();
                        map.put("phone", account);
                        map.put("imageCode", imageVerify.getText().toString().toUpperCase());
                        map.put("uid", uid);
                        map.put("md5Str", getMd5Str());
                        // The code, uid and signature are passed again beside the map only so they
                        // can be forwarded to RegisterActivity on success.
                        senVerification(FillAccountActivity.this, url, map, account,imageVerify.getText().toString().toUpperCase(),uid,getMd5Str());
                    }
                });

                // The checks run in order (phone, code, agreement) and only the first failing one
                // shows a toast; the phone is saved to preferences before the dialog, even if the
                // user then cancels.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(imageVerify.getText().toString()) && mCheckBox.isChecked()) {
                    Preferences.SaveStringPreference(FillAccountActivity.this, MySpKey.SP_USER_PHONE_NUM, account);
                    builder.show();
                } else if (TextUtils.isEmpty(account)) {
                    Toast.makeText(FillAccountActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(imageVerify.getText().toString())){
                    Toast.makeText(FillAccountActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!mCheckBox.isChecked()) {
                    Toast.makeText(FillAccountActivity.this, "请阅读并勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 用户协议监听
        tv_agreenent.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivacyWebviewActivity.class);
            intent.putExtra("id", 1);
            startActivity(intent);
        });

        tv_privacy.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivacyWebviewActivity.class);
            intent.putExtra("id", 2);
            startActivity(intent);
        });
    }

    // 发送验证码
    private void senVerification(final Context context, String url, Map<String, Object> map, final String account, final String imageCode, final String uid, final String md5Str) {

        Xutils.Post(context, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if success or msg is missing; the exception is only
                    // printed, with no toast and no navigation.
                    String success = jsonObject.getString("success");
                    String msg= jsonObject.getString("msg");

                    if ("true".equals(success)) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // RegisterActivity gets the account, code, uid and signature that were
                        // accepted here.
                        Intent intent = new Intent(FillAccountActivity.this, RegisterActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("imageCode", imageCode);
                        intent.putExtra("uid",uid);
                        intent.putExtra("md5Str",md5Str);
                        startActivity(intent);
                        finish();
                    }else{
                        // After a rejection a new uid and image are loaded, so the old code cannot
                        // be sent again; the toast shows the data field of the response, not msg.
                        x.image().bind(imageVerifyShow,getUrl());
                        AndroidUtils.Toast(FillAccountActivity.this, JsonUtils.getData(result));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error is only logged; the user sees no message and stays on this
                // screen.
                Log.i("TAG", "----------------fail---------------");
            }
        });
    }
}
