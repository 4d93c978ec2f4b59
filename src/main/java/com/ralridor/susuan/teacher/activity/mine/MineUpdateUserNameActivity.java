/*
 * Lets the user change their login name in two steps. Submitting a non-blank entry first asks the
 * server whether the name already exists. Only when that check succeeds and the name is free does
 * it post the change; after that succeeds it toasts and closes, and the settings screen's next
 * resume shows the new name.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户名
 */

public class MineUpdateUserNameActivity extends BasicActivity implements View.OnClickListener {

    private EditText userName;
    private Button update;
    private ImageView left;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_update_user_name);

        left = findViewById(R.id.img_left);
        title = findViewById(R.id.tv_title);
        update = findViewById(R.id.update);
        userName = findViewById(R.id.userName);


        left.setOnClickListener(this);
        update.setOnClickListener(this);

        title.setText("用户名");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.update:
                // An empty field, or one of spaces only, is rejected.
                if (!TextUtils.isEmpty(userName.getText().toString().trim())) {
                    checkExistLoginName();
                } else {
                    AndroidUtils.Toast(MineUpdateUserNameActivity.this, "用户名不能为空");
                }

                break;
        }
    }

    /**
     * The check is a GET that sends the text as typed; onClick only trims it to test for
     * emptiness, so surrounding spaces are still sent.
     */
    private void checkExistLoginName() {
        String url = MyInterface.URL + "home/checkExistLoginName";
        Map<String, Object> map = new HashMap<String, Object>();
        // Final so the callback can pass the exact checked value on to updateName.
        final String newLoginName = userName.getText().toString();
        map.put("newLoginName", newLoginName);

        Xutils.Get(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    // Boolean.valueOf is true only for the text "true", ignoring case. For
                    // example, "true" reports that the name is taken, while "false", null or any
                    // other value lets the change go ahead.
                    if (!Boolean.valueOf(JsonUtils.getData(result)))
                        updateName(newLoginName);
                    else
                        AndroidUtils.Toast(MineUpdateUserNameActivity.this, "用户名已存在，请重新输入");
                } else {
                    // A failed check shows the server's msg and stops; no change is attempted.
                    AndroidUtils.Toast(MineUpdateUserNameActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors produce no message from this screen.
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void updateName(String newLoginName) {
        String url = MyInterface.URL + "home/changeLoginName";
        Map<String, Object> map = new HashMap<String, Object>();
        // The name that was checked is sent, whatever the field holds by now.
        map.put("newLoginName", newLoginName);

        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Closing on success returns to the settings screen, whose onResume reloads and
                // shows the new login name.
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(MineUpdateUserNameActivity.this, "修改成功");
                    finish();
                } else {
                    AndroidUtils.Toast(MineUpdateUserNameActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


}
