/*
 * Teacher login screen: it pre-fills the account from preferences and links to the password reset,
 * registration and agreement pages. onLogin requires an account, a password and a ticked agreement
 * box, then posts the account and the MD5 of the password behind a progress dialog. On success the
 * token and uuid from the reply are saved. getResult then requests the NIM token and honor list,
 * saves the password hash and name, and opens MainActivity or PerfectActivity depending on whether
 * the profile is complete. On failure it toasts the reply's data field. The static activity field
 * exposes the live instance to other code.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.DialogUtil;
import com.ralridor.susuan.teacher.utils.Encryption;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.NimUtils;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.VersionUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师的登录界面
 */

public class LoginActivity extends BasicActivity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so
     * destroying an older instance does not wipe a newer one's reference.
     */
    public static Activity activity;
    private EditText ed_account;//账号
    private EditText ed_pwd;//密码
    private TextView text_pwd;//忘记密码
    private String phone;
    private CheckBox mCheckBox;
    private TextView tvAgreement;
    private TextView tvPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        initView();
        VersionUtils.getVerInfo(this, false);
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        ed_account = findViewById(R.id.login_account_id);
        ed_pwd = findViewById(R.id.login_pwd_id);
        text_pwd = findViewById(R.id.forget_pwd_id);
        tvAgreement = findViewById(R.id.register_agreement);
        tvPrivacy = findViewById(R.id.register_privacy);
        mCheckBox = findViewById(R.id.agree_ckbox);
        //跳转到忘记密码界面
        text_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.gotoActivity(LoginActivity.this, ForGetPwdActivity.class, true);
            }
        });
        //获取本地存储的账号
        ed_account.setText(Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_PHONE_NUM, ""));
        tvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, PrivacyWebviewActivity.class);
            // The agreement link passes id 1 and the privacy link passes id 2;
            // PrivacyWebviewActivity receives the number as the "id" extra.
            intent.putExtra("id", 1);
            startActivity(intent);
        });
        tvPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, PrivacyWebviewActivity.class);
            intent.putExtra("id", 2);
            startActivity(intent);
        });
    }

    //注册按钮点击事件
    public void onRegister(View view) {
        startActivity(new Intent(this, FillAccountActivity.class));
    }

    //登录点击事件
    public void onLogin(View view) {
        phone = ed_account.getText().toString().trim();
        String pwd = ed_pwd.getText().toString().trim();
        String md5 = Encryption.md5(pwd);
        // The request map is built before validation but is posted only if the checks below pass.
        final String url = MyInterface.URL + "user/loginV2";
        Map<String, Object> map = new HashMap<>();
        map.put("account", phone);
        map.put("password", md5);
        // The request is sent only when the account and password are non-empty and the box is
        // ticked. Otherwise the chain below reports the first failing check, in that order.
        if (!("".equals(phone) || "".equals(pwd) || !mCheckBox.isChecked())) {
            // The keyboard is hidden and a progress dialog shown before posting; onSuccess cancels
            // the dialog as soon as a reply arrives.
            AndroidUtils.HideKeyboard(this, view);
            DialogUtil.showProgressDialog(this);
            Xutils.Post(this, url, map, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // 响应中含登录令牌，只记录是否成功
                    Log.i("TAG", "login:" + JsonUtils.getSuccess(result));
                    DialogUtil.cancelProgressDialog();
                    if (JsonUtils.getSuccess(result)) {
                        // The token and uuid are stored before getResult runs, so anything started
                        // from there can read them from preferences.
                        Preferences.SaveStringPreference(LoginActivity.this, MySpKey.SP_USER_TOKEN_KEY, JsonUtils.getQcToken(result));
                        Preferences.SaveStringPreference(LoginActivity.this, MySpKey.SP_USER_ID_KEY, JsonUtils.getUuid(result));
                    }
                    getResult(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        } else {
            if ("".equals(phone)) {
                Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            } else if ("".equals(pwd)) {
                Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!mCheckBox.isChecked()) {
                Toast.makeText(LoginActivity.this, "请阅读并勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getResult(String result) {
        // getResult reads the token and uuid straight from the reply, not from the values saved
        // above.
        if (JsonUtils.getSuccess(result)) {
            //获取云信账号和口令
            NimUtils.getNimToken(this, JsonUtils.getQcToken(result), JsonUtils.getUuid(result));
            NimUtils.getHonorList(this, JsonUtils.getQcToken(result));
            //登录成功，更新本地保存的密码MD5和姓名
            String pwd = Encryption.md5(ed_pwd.getText().toString().trim());
            Preferences.SaveStringPreference(LoginActivity.this, MySpKey.SP_USER_PWD_KEY, pwd);
            String name = JsonUtils.getName(result);
            Preferences.SaveStringPreference(LoginActivity.this, MySpKey.SP_USER_NAME_KEY, name);
            // Both branches call finish, so Back from the next screen does not return to login.
            if (JsonUtils.isComplete(result)) {
                //已完善信息，直接跳到主页，
                //保存密码MD5
                pwd = Encryption.md5(ed_pwd.getText().toString().trim());
                Preferences.SaveStringPreference(LoginActivity.this, MySpKey.SP_USER_PWD_KEY, pwd);
                AndroidUtils.Toast(this, "登录成功");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                //没有完善信息，跳到完善信息的界面
                startActivity(new Intent(this, PerfectActivity.class));
                finish();
            }
        } else {
            // On failure the toast shows the reply's "data" field.
            AndroidUtils.Toast(this, JsonUtils.getData(result));
        }
    }
}
