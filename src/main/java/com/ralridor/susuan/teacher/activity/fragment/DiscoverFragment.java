/*
 * Shows the discover screen: two entry rows, a study report and a garden, above a pull-to-refresh
 * list of activities loaded from the server. onResume asks the refresh layout to refresh on its
 * own, and a pull-down calls initData, which refills dataBeanList in place. The list is shared
 * with the ActivityAdapter, so notifyDataSetChanged is enough to redraw it. The garden row first
 * asks the server whether its activity has started, and only then opens GardenActivity; otherwise
 * it toasts the server's message. Pull-up does no paging and only closes the load-more state.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.action_garden.GardenActivity;
import com.ralridor.susuan.teacher.activity.mine.MineXqbgActivity;
import com.ralridor.susuan.teacher.adapter.ActivityAdapter;
import com.ralridor.susuan.teacher.bean.ActivitysContent;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 发现模块
 */
public class DiscoverFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ActivityAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private LinearLayout activityEmpty;
    private RelativeLayout studyReport,gardenView;

    /**
     * Handed to the adapter by reference and only ever cleared and refilled, never reassigned, so
     * the adapter always sees the current rows.
     */
    private List<ActivitysContent.DataBean> dataBeanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_layout, container, false);
        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout_id);
        studyReport = view.findViewById(R.id.view_mine_xqbg);
        gardenView = view.findViewById(R.id.view_mine_garden);
        recyclerView = view.findViewById(R.id.activitys_recyclerView_id);
        activityEmpty = view.findViewById(R.id.acitity_empty_id);
        studyReport.setOnClickListener(this);
        gardenView.setOnClickListener(this);

        adapter = new ActivityAdapter(getActivity(), dataBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        initListen();

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the activity list is reloaded each time.
        pullToRefreshLayout.autoRefresh();
    }

    private void initListen() {
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                initData();
                // The indicator is turned off right after initData is called rather than from the
                // response callback.
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPullUpToRefresh() {
                // No further pages exist, so pull-up only closes the load-more indicator.
                pullToRefreshLayout.setLoadMore(false);
            }
        });
    }

    //活动内容
    private void initData() {
        Map<String, String> map = new HashMap<>();
        Xutils.Get(getActivity(), MyInterface.URL + "common/activities", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // When the response is not marked successful nothing changes, and the old rows and
                // empty-view state stay as they were.
                if (JsonUtils.getSuccess(result)) {
                    ActivitysContent myResult = new Gson().fromJson(result, ActivitysContent.class);
                    // Clearing first makes a refresh replace the rows instead of appending to
                    // them.
                    dataBeanList.clear();

                    List<ActivitysContent.DataBean> datas = myResult.getData();
                    // Emptiness is judged on the server's list before filtering, so if every item
                    // is dropped below, no rows show and the empty view stays hidden.
                    if (datas.size() > 0) {
                        for (ActivitysContent.DataBean dataBean : datas) {
                            // Items whose activityObj is 1 are left out; for example, if the
                            // server sends three items and one has activityObj 1, two rows are
                            // shown.
                            if(dataBean.getActivityObj() != 1){
                                dataBeanList.add(dataBean);
                            }
                        }
                        activityEmpty.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        activityEmpty.setVisibility(View.VISIBLE);
                        // Still needed here because the list was cleared above, and the adapter
                        // must drop the old rows.
                        adapter.notifyDataSetChanged();
                    }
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
        // Only the two entry rows register this listener, so other ids fall through with no
        // action.
        switch (view.getId()){
            case R.id.view_mine_xqbg:
                AndroidUtils.gotoActivity(getActivity(), MineXqbgActivity.class, true);
                break;
            case R.id.view_mine_garden:
                checkActionBegin();
                break;
        }
    }

    //判断活动是否进行
    private void checkActionBegin() {
        Map<String, String> map = new HashMap<>();
        Xutils.Get(getActivity(), MyInterface.URL + "flower/checkIfActivityIsStartForTea", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A success flag here means the activity has started; any other answer is shown to
                // the user as the server's message.
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.gotoActivity(getActivity(), GardenActivity.class, true);

                } else {
                    AndroidUtils.Toast(getActivity(), JsonUtils.getMsg(result));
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
