/*
 * Runs a two-step phone change: the get-code button posts the typed number to ask for an SMS code,
 * and the bind button posts the number and code together. Each click reads the fields afresh, and
 * each request runs asynchronously through Xutils.Post with a callback that judges the reply by
 * JsonUtils.getSuccess, toasting the server's msg when it fails.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the account's phone: an SMS code is sent to the new number (home/sendBindSms) and the
 * number is saved with that code (home/bindPhone). MineSettingActivity reloads on resume.
 */
public class MineBindUserActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Not cached anywhere else, so every request sends whatever the fields hold at the moment of
     * the click.
     */
    private EditText phoneEdt, codeEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_bind_user);
        ((TextView) findViewById(R.id.tv_title)).setText("更换手机号");
        phoneEdt = findViewById(R.id.edt_phone);
        codeEdt = findViewById(R.id.edt_code);
        findViewById(R.id.img_left).setOnClickListener(this);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed once before the switch, so spaces around the number are never sent, and a field
        // holding only spaces counts as empty; the back button reads it too but ignores it.
        String phone = phoneEdt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_get_code:
                if (TextUtils.isEmpty(phone)) {
                    AndroidUtils.Toast(this, "手机号码不能为空");
                } else {
                    sendCode(phone);
                }
                break;
            case R.id.btn_bind:
                // Both fields must be non-empty after trimming; neither the number's format nor
                // the code's length is checked here, so those are left to the server.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(codeEdt.getText().toString().trim())) {
                    AndroidUtils.Toast(this, "请输入手机号码和验证码");
                } else {
                    bind(phone, codeEdt.getText().toString().trim());
                }
                break;
        }
    }

    private void sendCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // Nothing is stored locally at this step; the toast only reports whether the server
        // accepted the request, and the screen stays open for the code.
        Xutils.Post(this, MyInterface.URL + "home/sendBindSms", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                AndroidUtils.Toast(MineBindUserActivity.this, JsonUtils.getSuccess(result) ? "验证码已发送" : JsonUtils.getMsg(result));
            }
        });
    }

    /** Saves the new phone; it is also the login account, so the saved phone follows. */
    private void bind(final String phone, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        Xutils.Post(this, MyInterface.URL + "home/bindPhone", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    // Runs only after a successful reply, so a failed bind leaves the saved number
                    // unchanged; the screen then closes and returns to the caller.
                    Preferences.SaveStringPreference(MineBindUserActivity.this, MySpKey.SP_USER_PHONE_NUM, phone);
                    AndroidUtils.Toast(MineBindUserActivity.this, "修改成功");
                    finish();
                } else {
                    AndroidUtils.Toast(MineBindUserActivity.this, JsonUtils.getMsg(result));
                }
            }
        });
    }
}
