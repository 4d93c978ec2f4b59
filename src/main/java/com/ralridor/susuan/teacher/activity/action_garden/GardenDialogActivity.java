/*
 * Shows a flower pop-up whose three images are loaded through Glide, and calls
 * flower/viewFlowersReceived once when created. The reply to that call is only logged and never
 * changes the screen. The look button opens GardenActivity and closes the pop-up, while the close
 * button just closes it.
 */
package com.ralridor.susuan.teacher.activity.action_garden;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.xutils.common.Callback.CancelledException;

import java.util.HashMap;
import java.util.Map;

public class GardenDialogActivity extends BasicActivity implements View.OnClickListener{


    private ImageView mainImg;
    private ImageView flowerImg;
    private ImageView closeImg;
    private ImageView lookImg;
    private CheckBox checkBox;
    private TextView tipTv;
    private LinearLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_garden);

        initView();

        // The call runs once per creation, not on resume, and nothing waits on its result.
        putReceived();
    }

    private void initView(){
        mainView = findViewById(R.id.view_main);
        mainImg = findViewById(R.id.img_main);
        flowerImg = findViewById(R.id.img_flower);
        lookImg = findViewById(R.id.img_get);
        closeImg = findViewById(R.id.img_close);
        checkBox = findViewById(R.id.checkbox);
        tipTv = findViewById(R.id.tv_tip);

        Glide.with(this).load(R.mipmap.bg_garden_main_dialog).into(mainImg);
        Glide.with(this).load(R.mipmap.img_garden_main_flower).into(flowerImg);
        Glide.with(this).load(R.mipmap.btn_garden_main_look).into(lookImg);

        lookImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_get:
                AndroidUtils.gotoActivity(this,GardenActivity.class,true);
                // Finishing after the start means going back from the garden screen does not
                // return to this pop-up.
                finish();
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }

    private void putReceived(){
        Map<String,String> map = new HashMap<>();

        Xutils.Get(this, MyInterface.URL + "flower/viewFlowersReceived", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("putReceived",result);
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


}
