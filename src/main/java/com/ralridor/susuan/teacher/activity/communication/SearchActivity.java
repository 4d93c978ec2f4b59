/*
 * Lets the user find other users. On open it loads a page of users from the same school, and the
 * search icon instead posts the typed keyword to the find endpoint. Both requests replace the
 * contents of queryList, the list the SearFriendAdapter was built on, and then notify the adapter,
 * so the RecyclerView shows whichever response arrived last. The refresh text moves to the next
 * page of same-school results, and running a search hides the recommendation header and the
 * refresh control.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.adapter.SearFriendAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.bean.QueryList;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BasicActivity implements View.OnClickListener {

    private EditText searchContent;
    private ImageView search;
    private TextView cancel,recommendStatus,refresh,withoutMessage;
    private RecyclerView searchRecyclerView;
    /**
     * Created once and never reassigned; both requests clear and refill it in place because it is
     * the list handed to the adapter.
     */
    private List<QueryList> queryList=new ArrayList<>();
    private SearFriendAdapter adapter;
    /**
     * Page requested from the same-school endpoint; it starts at 1, and each refresh tap adds one
     * before reloading, so the first refresh asks for page 2.
     */
    private int pageIndex=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    /**
     * Gets one page of same-school users. The response's data is unwrapped by JsonUtils.getData
     * and then JsonUtils.dataList before Gson reads it as a list of QueryList. The new page
     * replaces what was shown rather than being appended.
     */
    private void initData() {
        String url=MyInterface.URL+"friend/sameSchool";
        Map<String,Object> params=new HashMap<>();
        params.put("pageIndex",pageIndex);
        Xutils.Get(this, url, params, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("TAG", "======================" + result);
                List<QueryList>dataLists = new Gson().fromJson(JsonUtils.dataList(JsonUtils.getData(result)), new TypeToken<ArrayList<QueryList>>() {
                }.getType());
                queryList.clear();
                queryList.addAll(dataLists);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * The adapter is attached here with the still-empty queryList, so the request callbacks only
     * need to refill that list and notify.
     */
    private void initView() {
        searchContent=findViewById(R.id.searchContent);
        search=findViewById(R.id.search);
        cancel=findViewById(R.id.cancel);
        recommendStatus=findViewById(R.id.recommendStatus);
        refresh=findViewById(R.id.refresh);
        searchRecyclerView=findViewById(R.id.searchRecyclerView);
        withoutMessage=findViewById(R.id.withoutMessage);
        search.setOnClickListener(this);
        refresh.setOnClickListener(this);
        cancel.setOnClickListener(this);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearFriendAdapter(this,queryList);
        searchRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                // An empty keyword is rejected locally with a toast and no request is sent; a
                // keyword of only spaces is not empty and is still sent.
                if(!TextUtils.isEmpty(searchContent.getText().toString())){
                    recommendStatus.setVisibility(View.GONE);
                    refresh.setVisibility(View.GONE);
                    searchFriend();
                }else{
                    AndroidUtils.Toast(this,"不能为空");
                }
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.refresh:
                // The page number is raised before the reload, so the request asks for the next
                // page.
                pageIndex++;
                initData();
                break;
        }
    }

    /**
     * Posts the keyword and, when the response reports success, reads data directly as a QueryList
     * array, without the dataList step the same-school call uses. An empty result puts a not-found
     * note in withoutMessage, and any hit clears it. A response without the success flag leaves
     * the previous rows in place.
     */
    private void searchFriend() {
        String url=MyInterface.URL+"friend/find";
        Map<String,Object> params=new HashMap<>();
        params.put("keyword",searchContent.getText().toString());
        Xutils.Post(SearchActivity.this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(JsonUtils.getSuccess(result)){
                    List<QueryList>dataLists = new Gson().fromJson(JsonUtils.getData(result), new TypeToken<ArrayList<QueryList>>() {
                    }.getType());
                    queryList.clear();
                    queryList.addAll(dataLists);
                    if (queryList.size()>0){
                        withoutMessage.setText("");
                    }else {
                        withoutMessage.setText("没有你要查找的人哦!");
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            // A network error leaves the shown rows and withoutMessage as they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
