/*
 * Edits one name and posts it to the server, with the screen serving two targets chosen by the
 * "type" value in the launching intent's "bundle" extra. onCreate reads "type" and "name" from
 * that bundle before initview fills the edit box with the name. Tapping save routes by type: 1
 * posts the text as the user's name, and 2 shows a spinner and posts it as the discussion name for
 * the bundle's "teamId". A success reply closes the screen, while a failure reply shows a toast
 * and leaves it open.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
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

public class MineFixInfoNameActivity extends BasicActivity implements View.OnClickListener {

    private ImageView leftImg;
    private TextView titleTv,rightTv;
    private EditText fixEdt;
    private ProgressDialog dialog;

    private String name;
    /**
     * Selects which request the save button sends: 1 for the user name, 2 for the discussion name;
     * any other value makes save do nothing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fix_name);

        // The intent must carry a "bundle" extra; type and name are read here, before initview, so
        // the edit box can be prefilled.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type=bundle.getInt("type");
        name=bundle.getString("name");
        initview();
    }

    private void initview() {
        leftImg= findViewById(R.id.img_left);
        titleTv= findViewById(R.id.tv_title);
        titleTv.setText("修改姓名");
        rightTv= findViewById(R.id.tv_right);
        rightTv.setText("保存");
        fixEdt= findViewById(R.id.edt_fix);
        fixEdt.setText(name);
        // Built once here but shown only on the discussion-name path, whose callbacks dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");

        leftImg.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    //修改用户名
    private void saveName() {
        Map<String,Object> map = new HashMap<>();
        // The body has a single "name" field holding the edit text exactly as typed, without
        // trimming.
        map.put("name",fixEdt.getText().toString());
        Xutils.Post(this, MyInterface.URL+MyInterface.URL_HOME_UPDATE_USERNAME_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // This path judges the reply with JsonUtils.getFixResult, while saveDiscussName
                // uses JsonUtils.getSuccess.
                if(JsonUtils.getFixResult(result)){
                    AndroidUtils.Toast(MineFixInfoNameActivity.this,"修改成功");
                    MineFixInfoNameActivity.this.finish();
                }else {
                    AndroidUtils.Toast(MineFixInfoNameActivity.this,"修改失败");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_right:
                // A type other than 1 or 2 matches no case, so tapping save sends nothing.
                switch (type){
                    case 1:
                        saveName();
                        break;
                    case 2:
                        // The spinner is shown before the request starts, and both onSuccess and
                        // onError dismiss it.
                        dialog.show();
                        saveDiscussName();
                        break;
                }
                break;
        }
    }

    private void saveDiscussName() {
        String URL = MyInterface.URL+MyInterface.URL_UPDATE_DISCUSS;
        Map<String,Object> map = new HashMap<>();
        // teamId is read again from the launching bundle at save time rather than kept in a field.
        map.put("teamId",getIntent().getBundleExtra("bundle").getString("teamId"));
        map.put("discussName",fixEdt.getText().toString());
        Xutils.Post(this, URL, map, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialog.dismiss();
                if(JsonUtils.getSuccess(result)){
                    AndroidUtils.Toast(MineFixInfoNameActivity.this,"修改成功");
                    MineFixInfoNameActivity.this.finish();
                }else {
                    AndroidUtils.Toast(MineFixInfoNameActivity.this,"修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error the spinner goes away, but the screen stays open with no toast.
                dialog.dismiss();
            }
        });
    }
}
