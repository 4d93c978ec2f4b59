/*
 * Lists the teacher's flower record. Every onResume and every pull in either direction fetch the
 * whole record from flower/teacherFlowerRecord. Each result is stored in info, and setValueToView
 * rebuilds the summary text and the list adapter from it. After a load or a failed load, the
 * pull-to-refresh indicator is cleared.
 */
package com.ralridor.susuan.teacher.activity.action_garden;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.adapter.FlowerHistoryAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.FlowerHistoryInfo;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.xutils.common.Callback.CancelledException;

import java.util.HashMap;
import java.util.Map;

public class GardenFlowerHistoryActivity extends BasicActivity implements View.OnClickListener{
    
    private ImageView leftImg;
    private TextView titleTv;

    private TextView countTv;
    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * This field is replaced on every load, so it always holds the latest full record.
     */
    private FlowerHistoryInfo info;
    
    /**
     * A new adapter is created on every load instead of updating the old one.
     */
    FlowerHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden_history);
        initView();
    }

    private void initView(){
        leftImg = findViewById(R.id.img_left);
        titleTv = findViewById(R.id.tv_title);
        countTv = findViewById(R.id.tv_count);
        listView = findViewById(R.id.listview);
        pullToRefreshLayout = findViewById(R.id.pulltorefreshlayout);



        titleTv.setText("我的花朵记录");
        leftImg.setOnClickListener(this);

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Both pull directions run the same full request with no page parameter, so a pull
                // up reloads the whole record rather than adding more items.
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                initData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume keeps the record current whenever this screen returns to the
        // front.
        initData();
    }

    private void initData(){

        // The request sends no parameters.
        Map<String, String> map = new HashMap<>();

        Xutils.Get(this, MyInterface.URL + "flower/teacherFlowerRecord", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                String data = JsonUtils.getData(result);
                info = JsonUtils.getFlowerHistoryInfo(data);
                setValueToView();
                // The refresh indicator is cleared after a load, as after a failed one. The resume
                // load has no pull in progress, so the check skips it.
                if(pullToRefreshLayout.isRefreshing()){
                    pullToRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a failed load the indicator is cleared without a check, and the list keeps
                // the previous data.
                pullToRefreshLayout.setRefreshing(false);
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
        }
    }

    private void setValueToView(){
        countTv.setText(info.getOutLine());
        // The new adapter replaces the list's contents entirely, so repeated pulls never pile up
        // duplicate rows.
        adapter = new FlowerHistoryAdapter(this,info.getItems());
        listView.setAdapter(adapter);
    }
    
    
    
}
