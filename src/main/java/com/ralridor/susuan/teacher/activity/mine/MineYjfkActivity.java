/*
 * Runs a feedback screen where the user types a message and sends it, above a list of earlier
 * submissions and their replies. onCreate builds the views first and then calls initData, which
 * fetches the history with a GET and refills replyContentList, the same list object handed to
 * FeedBackAdapter, before notifying the adapter. The send button checks the text length and calls
 * submit, which POSTs the text and closes the screen when the server reports success. The back
 * image only finishes the activity.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.adapter.FeedBackAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.bean.ReplyContent;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineYjfkActivity extends BasicActivity implements View.OnClickListener{

    private ImageView leftImg;
    private TextView titleTv,rightTv;
    private EditText contentEdt;
    /**
     * FeedBackAdapter holds a reference to this exact list, so it must be cleared and refilled in
     * place, never reassigned, or notifyDataSetChanged would redraw stale data.
     */
    private List<ReplyContent.DataBean> replyContentList=new ArrayList<>(); //集合
    private FeedBackAdapter adapter;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_yjfk);

        // initview has to run before initData because the network callback uses adapter, which
        // only initview creates.
        initview();

        initData();
    }

    private void initview(){
        leftImg=findViewById(R.id.img_left);
        titleTv=findViewById(R.id.tv_title);
        titleTv.setText("意见反馈");
        rightTv=findViewById(R.id.tv_right);
        rightTv.setText("发送");
        contentEdt=findViewById(R.id.edt_content);
        recyclerView=findViewById(R.id.feedback_recyclerView_id);

        leftImg.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new FeedBackAdapter(this,replyContentList);
        recyclerView.setAdapter(adapter);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_right:
                // The length test runs on the raw text, so spaces and line breaks count; a
                // 4-character entry gets the toast, while 5 up to 150 characters inclusive goes to
                // submit.
                if (!TextUtils.isEmpty(contentEdt.getText().toString())&&contentEdt.getText().toString().length()>=5&&contentEdt.getText().toString().length()<=150){
                    submit();
                }else{
                    AndroidUtils.Toast(this,"请输入内容长度在5—150之间");
                }
                break;
        }
    }

    private void initData() {

        HashMap<String, String> params = new HashMap<>();
        Xutils.Get(this, MyInterface.URL + "common/historyAdvices", params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // When the response does not pass JsonUtils.getSuccess, or the request fails, the
                // list is left as it was, so on first load it stays empty.
                if (JsonUtils.getSuccess(result)) {

                    Gson gson = new Gson();
                    ReplyContent replyContent = gson.fromJson(result, ReplyContent.class);

                    replyContentList.clear();
                    replyContentList.addAll(replyContent.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    private void submit(){
        Map<String, String> params=new HashMap<>();
        params.put("content",contentEdt.getText().toString());
        Xutils.Post(this, MyInterface.URL + MyInterface.URL_COMMON_ADD_ADVICE_INTERFACE, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // On success the screen closes, so the new entry never appears in this list; on
                // failure the text stays in the field and the user can tap send again.
                if (JsonUtils.getFixResult(result)){
                    AndroidUtils.Toast(MineYjfkActivity.this,"发送成功");
                    finish();
                }else{
                    AndroidUtils.Toast(MineYjfkActivity.this,"发送失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }
}
