/*
 * Shows the members of one class group who joined a match. A caller opens it through the static
 * startActivity, which puts the group's discussUuid into the Intent, and onCreate sends it in a
 * GET request. The response replaces the contents of the list shared with the RecyclerView adapter
 * and sets a participant count. The right title icon opens a popup with explanatory text.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.adapter.JoinGameDetailAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.bean.JoinMemberDetail;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.DensityUtil;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参赛详情类
 */

public class JoinGameDetailActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Owned by the activity and handed to JoinGameDetailAdapter, so a refresh changes this list in
     * place and notifies the adapter rather than creating a new list.
     */
    private List<JoinMemberDetail.DataBean> dataBeanList = new ArrayList<>();
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private JoinGameDetailAdapter adapter;
    private TextView sum,title;
    private ImageView right,left;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_game_detail);
        sum = findViewById(R.id.join_sum);
        recyclerView = findViewById(R.id.join_game_recyclerView);
        left = findViewById(R.id.img_left);
        title = findViewById(R.id.tv_title);
        right = findViewById(R.id.img_right);
        title.setText("班级成员参赛详情");
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.questions);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        initData();
        adapter = new JoinGameDetailAdapter(this, dataBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The popup content is a plain TextView whose background image draws the bubble. The
        // popup's own background is transparent so only that image shows, and having a drawable
        // set lets outside touches dismiss it.
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.bq_describe));
        textView.setBackgroundResource(R.mipmap.bg_popup);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(10, 0, 0, 0);
        popupWindow = new PopupWindow(textView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    private void initData() {
        Map<String,Object> params = new HashMap<>();
        params.put("discussUuid",getIntent().getStringExtra("discussUuid"));
        Xutils.Get(this, MyInterface.URL + "match/listJoinMatchMembers", params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A response not marked successful leaves the list and count as they were and
                // shows no message.
                if (JsonUtils.getSuccess(result)){
                    JoinMemberDetail detail = new Gson().fromJson(result, JoinMemberDetail.class);
                    // Clearing before addAll makes the list match the response exactly, so a
                    // repeated load adds no duplicates; for 12 members the header reads 共12人参加.
                    dataBeanList.clear();
                    dataBeanList.addAll(detail.getData());
                    adapter.notifyDataSetChanged();
                    sum.setText("共" + dataBeanList.size() + "人参加");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:
                // The popup is anchored to the top of the window and pushed down by 60 dp, passed
                // through DensityUtil.dip2px.
                popupWindow.showAtLocation(view,Gravity.TOP,0, DensityUtil.dip2px(this,60.0F));
                break;
        }
    }

    /**
     * initData reads the group id only from the discussUuid extra, so opening the screen through
     * this method guarantees the extra is present.
     */
    public static void startActivity(Context context,String discussUuid){
        Intent intent = new Intent(context, JoinGameDetailActivity.class);
        intent.putExtra("discussUuid", discussUuid);
        context.startActivity(intent);
    }
}
