/*
 * Shows two radio buttons preset from the caller's gender and posts the chosen value when the
 * title bar's right text is tapped. The value travels as an int both ways: 1 checks male, 2 checks
 * female, and any other value, including the 0 that getInt returns for a missing key, leaves both
 * unchecked so the user must pick.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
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
 * Changes the user's gender (1 男, 2 女). The "bundle" extra holds the current one under "gender",
 * shown checked; save posts the pick and closes, and MineSettingActivity reloads on resume.
 */
public class MineFixInfoGenderActivity extends BasicActivity implements View.OnClickListener {

    private RadioButton maleRb, femaleRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fix_gender);
        ((TextView) findViewById(R.id.tv_title)).setText("修改性别");
        TextView rightTv = findViewById(R.id.tv_right);
        rightTv.setText("保存");
        maleRb = findViewById(R.id.rb_male);
        femaleRb = findViewById(R.id.rb_female);
        // getBundleExtra is dereferenced directly, so the caller must pass a Bundle under "bundle"
        // or this line throws.
        int gender = getIntent().getBundleExtra("bundle").getInt("gender");
        maleRb.setChecked(gender == 1);
        femaleRb.setChecked(gender == 2);
        findViewById(R.id.img_left).setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_right:
                // Neither button checked means no choice yet; otherwise the pick maps back to an
                // int, e.g. female checked gives save(2).
                if (maleRb.isChecked() || femaleRb.isChecked()) {
                    save(maleRb.isChecked() ? 1 : 2);
                } else {
                    AndroidUtils.Toast(this, "请选择性别");
                }
                break;
        }
    }

    /** Posts home/updateGender {gender}; closes on success. */
    private void save(int gender) {
        Map<String, Object> map = new HashMap<>();
        map.put("gender", gender);
        Xutils.Post(this, MyInterface.URL + "home/updateGender", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Success is judged by JsonUtils.getFixResult here, not getSuccess as in the phone
                // screen; a failure shows a fixed message instead of the server's msg and keeps
                // the screen open to retry.
                if (JsonUtils.getFixResult(result)) {
                    AndroidUtils.Toast(MineFixInfoGenderActivity.this, "修改成功");
                    finish();
                } else {
                    AndroidUtils.Toast(MineFixInfoGenderActivity.this, "修改失败");
                }
            }
        });
    }
}
