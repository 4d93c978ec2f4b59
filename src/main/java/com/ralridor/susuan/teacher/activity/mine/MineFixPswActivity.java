/*
 * Lets the user change their password by checking three fields locally, posting MD5 hashes of the
 * old and new passwords, and storing the new hash in app preferences on success. The save button
 * runs checkPsw and calls save only when it returns true, and savePwd runs only from save's
 * success callback. The old password is checked against the stored hash before any request, so the
 * stored value must match the current password for a change to get through. A description text is
 * hidden when the AUTH_USER preference is true.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.Encryption;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

public class MineFixPswActivity extends BasicActivity implements View.OnClickListener {

    private ImageView leftImg;
    private TextView titleTv,rightTv,describe;
    private EditText oldPswEdt,newPswEdt1,newPswEdt2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fix_psw);
        initview();
    }

    private void initview() {
        leftImg= findViewById(R.id.img_left);
        titleTv= findViewById(R.id.tv_title);
        rightTv= findViewById(R.id.tv_right);
        oldPswEdt= findViewById(R.id.edt_fix_old_psw);
        newPswEdt1= findViewById(R.id.edt_fix_new_psw_1);
        newPswEdt2= findViewById(R.id.edt_fix_new_psw_2);
        describe= findViewById(R.id.describe);

        titleTv.setText("修改密码");
        rightTv.setText("保存");

        leftImg.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        // A missing AUTH_USER key reads as false, so describe stays visible unless the flag was
        // saved as true.
        boolean auth = Preferences.getAppPreferences(MineFixPswActivity.this)
                .getBoolean(MySpKey.AUTH_USER,false);
        if(auth){
            describe.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_right:
                if(checkPsw()){
                    save();
                }
                break;
        }
    }

    //验证密码
    private boolean checkPsw() {
        // Checks run in order and stop at the first failure, so only one toast shows: old empty,
        // new empty, repeat empty, mismatch, then wrong old password. The empty checks do not
        // trim, so a field holding only spaces passes them.
        if(oldPswEdt.getText().toString().equals("")){
            AndroidUtils.Toast(MineFixPswActivity.this,"请输入原密码");
            return false;
        }
        if(newPswEdt1.getText().toString().equals("")){
            AndroidUtils.Toast(MineFixPswActivity.this,"请输入新密码");
            return false;
        }
        if(newPswEdt2.getText().toString().equals("")){
            AndroidUtils.Toast(MineFixPswActivity.this,"请重复新密码");
            return false;
        }
        // The two entries are compared untrimmed, so "abc " and "abc" count as different even
        // though their trimmed hashes would be equal.
        if(!newPswEdt2.getText().toString().equals(newPswEdt1.getText().toString())){
            AndroidUtils.Toast(MineFixPswActivity.this,"两次输入的新密码不一致");
            return false;
        }
        // The trimmed old password is hashed and compared with the hash under SP_USER_PWD_KEY; if
        // that key is absent, "" is what the hash is compared against.
        if(!Encryption.md5(oldPswEdt.getText().toString().trim()).equals(getAppMainPreferences().getString(MySpKey.SP_USER_PWD_KEY,""))){
            AndroidUtils.Toast(MineFixPswActivity.this,"修改失败，原密码不对");
            return false;
        }
        return true;
    }

    //修改密码
    private void save() {
        String url = MyInterface.URL+MyInterface.URL_USER_CHANGE_PASSWORD_INTERFACE;
        Map<String,Object> map = new HashMap<>();
        map.put("oldPassword",Encryption.md5(oldPswEdt.getText().toString().trim()));
        // newPswEdt2 is hashed here and newPswEdt1 in savePwd; after checkPsw both hold the same
        // text, so the two hashes agree.
        map.put("newPassword",Encryption.md5(newPswEdt2.getText().toString().trim()));
        Xutils.Post(this, url, map, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(JsonUtils.getFixResult(result)){
                    AndroidUtils.Toast(MineFixPswActivity.this,"修改成功");
                    // The hash is stored before finishing, so the next checkPsw compares the
                    // old-password entry against the new password.
                    savePwd();
                    MineFixPswActivity.this.finish();
                }else {
                    AndroidUtils.Toast(MineFixPswActivity.this,"修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    //保存新密码的md5
    private void savePwd() {
        // Stores the hash of the trimmed text under the key checkPsw reads; for example " new1 "
        // is stored as the MD5 of "new1", which matches what checkPsw later computes from a
        // trimmed entry of "new1".
        Preferences.SaveStringPreference(MineFixPswActivity.this, MySpKey.SP_USER_PWD_KEY,Encryption.md5(newPswEdt1.getText().toString().trim()));
    }
}
