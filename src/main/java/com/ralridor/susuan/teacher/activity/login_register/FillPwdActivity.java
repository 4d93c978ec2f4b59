/*
 * Final step of registration: the typed password is length-checked, MD5-hashed and posted together
 * with the phone number held in preferences and the verification code carried by the launching
 * Intent. When the reply's success field reads "true", the hash is saved to preferences and the
 * phone number is sent to the NIM user service as the display name. The screen then opens
 * LoginActivity and finishes. Any other reply shows the server's msg in a toast. The eye icon
 * switches the password field between masked and plain text, and isFlag records which state it is
 * in.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Encryption;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyNavigation;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*
* 填写密码界面
* */
public class FillPwdActivity extends BasicActivity {

    private Toolbar toolBar;
    private ImageView pwd_image;
    /**
     * True while the password is masked; each tap on the eye icon flips it and changes the icon
     * and the transformation to match.
     */
    boolean isFlag = true;
    private EditText ed_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls find no views.
        setContentView(R.layout.activity_fill_pwd);

        initView();
    }

    private void initView() {
        toolBar=findViewById(R.id.fill_pwd_toolBar_id);
        ed_pwd=findViewById(R.id.fill_pwd_id);
        pwd_image=findViewById(R.id.fill_pwd_image_id);
        pwd_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the masked state the tap reveals the text; in the revealed state it masks it
                // again.
                if (isFlag) {
                    isFlag = false;
                    pwd_image.setImageResource(R.mipmap.login_btn_ks);
                    // 显示密码
                    ed_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    isFlag = true;
                    pwd_image.setImageResource(R.mipmap.login_btn_bks);
                    // 隐藏密码
                    ed_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Asks for a redraw so the new transformation shows at once.
                ed_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = ed_pwd.getText();
                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character; setSelection needs a Spannable, and an EditText's Editable
                // text is one.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        MyNavigation.getToolBar(toolBar,this);
    }


    //下一步的点击事件
    public void onNext(View view){
        // Trimming means outer spaces do not count, so "  abc123  " is treated as the 6-character
        // "abc123".
        final String password = ed_pwd.getText().toString().trim();
        // Both bounds are inclusive: 5 characters are rejected, 6 and 16 are accepted, and 17 are
        // rejected.
        if (password.length() >= 6 && password.length() <= 16){
            register(password);
        } else {
            Toast.makeText(FillPwdActivity.this,"请输入6～16位密码",Toast.LENGTH_SHORT).show();
        }
    }

    ///用户注册
    private void register(final String password) {
        String url= MyInterface.URL+MyInterface.URL_REGISTER;
        // The password is sent only as its MD5 digest, and the same digest is saved on success.
        String md5 = Encryption.md5(password);
        Map<String,Object> map=new HashMap<>();
        // If no phone number was saved under this key, an empty string is sent as the phone.
        String getPhone = Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_PHONE_NUM, "");
        map.put("phone",getPhone);
        map.put("password",md5);
        // This is null if the launching Intent carried no "verification" extra.
        String verification = getIntent().getStringExtra("verification");
        map.put("verifyCode",verification);
        map.put("otherLoginType","");
        map.put("otherLoginOpenId","");
        map.put("userType",2);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG","--------------------------------------------"+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Android's getString turns a JSON boolean into its text, so both true and
                    // "true" match. A missing key throws, and the catch below only prints it.
                    String success=jsonObject.getString("success");
                    // msg is read before the branch, so a reply without msg throws even when it
                    // reports success, and nothing is saved.
                    final String msg=jsonObject.getString("msg");
                    if("true".equals(success)){
                        Preferences.SaveStringPreference(FillPwdActivity.this, MySpKey.SP_USER_PWD_KEY,md5);
                        //设置云信的昵称
                        String phone = Preferences.getAppPreferences(FillPwdActivity.this).getString(MySpKey.SP_USER_PHONE_NUM, "");
                        updateNimNickname(phone);
                        // The user must still log in after registering; finish removes this screen
                        // from the back stack.
                        startActivity(new Intent(FillPwdActivity.this,LoginActivity.class));
                        finish();
                    }else{
                        Toast.makeText(FillPwdActivity.this,msg,Toast.LENGTH_SHORT).show();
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

    //网易云信昵称
    private void updateNimNickname(final String nickname){
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
        fields.clear();
        fields.put(UserInfoFieldEnum.Name,nickname);
        // The update runs asynchronously and none of its callbacks acts on the outcome, so the
        // move to the login screen above never waits for it.
        NIMClient.getService(UserService.class).updateUserInfo(fields)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

}
