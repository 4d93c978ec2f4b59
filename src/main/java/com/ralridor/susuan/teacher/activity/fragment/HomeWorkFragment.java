/*
 * Shows the teacher's homework list, paged from the server, or a no-data panel whose button leads
 * to creating a class group or assigning homework. Each onResume first asks the server whether the
 * teacher has a class; if so it clears the list, resets to page 1 and calls iniData, and if not it
 * shows the create-class panel. iniData appends each page to arrayList, which the HomeWorkAdapter
 * shares, and then chooses between the list and the panel. hasClass, set by that check, decides
 * where the panel button leads, and pageIndex is shared by pull-down, pull-up and the error path.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.CreateClusteredActivity;
import com.ralridor.susuan.teacher.activity.homework.HomeWorkChooseStyleActivity;
import com.ralridor.susuan.teacher.activity.homework.HomeWorkResultActivityNew;
import com.ralridor.susuan.teacher.adapter.HomeWorkAdapter;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.info.HomeWorkInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class HomeWorkFragment extends Fragment {
    private ImageView img_left;
    private TextView titleTv;
    private TextView rightTv;
    private ListView listView;
    HomeWorkAdapter adapter;
    ArrayList<HomeWorkInfo> arrayList;
    private RelativeLayout nodataView;
    private TextView nodataTv;
    private Button nodataBtn;
    private AlertDialog.Builder builder;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set only by the class check, and false until its first answer, so a tap on the panel button
     * before then leads to creating a class group.
     */
    private boolean hasClass = false;
    /**
     * Pages are counted from 1. Pull-down and a successful class check reset this to 1,
     * pull-up adds 1, and a failed fetch takes its 1 back.
     */
    private int pageIndex = 1;
    /**
     * Sent with every request as "pagesize"; each pull-up asks for at most this many more rows.
     */
    private int pageSize = 10;
    private int CODE_RESULT = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        img_left = view.findViewById(R.id.img_left);
        img_left.setVisibility(View.GONE);
        titleTv = view.findViewById(R.id.tv_title);
        titleTv.setText("作业");
        rightTv = view.findViewById(R.id.tv_right);
        nodataView = view.findViewById(R.id.view_no_data);
        nodataTv = view.findViewById(R.id.tv_no_data);
        nodataBtn = view.findViewById(R.id.btn_no_data);
        listView = view.findViewById(R.id.listview);
        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout_id);
        nodataView.setVisibility(View.GONE);
        arrayList = new ArrayList<>();
        // The adapter is built only when the fragment has a host activity.
        if(getActivity()!=null){
            adapter = new HomeWorkAdapter(getActivity(), arrayList);
            listView.setAdapter(adapter);
        }

        builder = new AlertDialog.Builder(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The tapped position indexes arrayList directly, which holds the rows in the
                // order shown; id, name and position are packed into one Bundle.
                bundle.putLong("homeworkId", arrayList.get(i).getHomeWorkId());
                bundle.putString("workName", arrayList.get(i).getWorkName());
                bundle.putInt("position", i);
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeWorkResultActivityNew.class);
                // The receiving screen has to read its values from the Bundle stored under the
                // extra "bundle", not from top-level extras.
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // The list is cleared and paging reset before the fetch, so page 1 replaces the
                // old rows instead of being appended; the list is told at once, as it draws and
                // taps from arrayList.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                iniData();
                // The indicator is turned off right after the fetch is started rather than from
                // its callback.
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPullUpToRefresh() {
                // For example, after page 1 a pull-up makes this 2 and page 2's rows are appended;
                // if that request fails it drops back to 1, so the next pull-up asks for 2 again.
                pageIndex++;
                iniData();
                pullToRefreshLayout.setLoadMore(false);
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the target screen together with the stored AUTH_USER flag, which is false
                // when it was never saved.
                AndroidUtils.isAuthUser(getActivity(), HomeWorkChooseStyleActivity.class, Preferences.getAppPreferences(getContext()).getBoolean(MySpKey.AUTH_USER, false));
            }
        });

        nodataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a class the panel means no homework yet, so the button leads to assigning
                // homework; without one it leads to creating a class group.
                if (hasClass) {
                    AndroidUtils.isAuthUser(getActivity(), HomeWorkChooseStyleActivity.class, Preferences.getAppPreferences(getContext()).getBoolean(MySpKey.AUTH_USER, false));
                } else {
                    AndroidUtils.isAuthUser(getActivity(), CreateClusteredActivity.class, Preferences.getAppPreferences(getContext()).getBoolean(MySpKey.AUTH_USER, false));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen re-checks the classes and, when there is one, reloads the
        // list from page 1.
        iniDataClass();
    }

    //判断是否有班级
    private void iniDataClass() {
        Map<String, String> map = new HashMap<>();
        Xutils.Get(getActivity(), MyInterface.URL + MyInterface.URL_HOMEWORK_DISCUSS_IS_JOIN_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getHasClass(result)) {
                    hasClass = true;
                    nodataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Reset before page 1 so that coming back to the screen does not append
                    // duplicate rows.
                    arrayList.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    iniData();
                } else {
                    // No homework is fetched in this branch, and the list is hidden behind the
                    // create-class panel.
                    hasClass = false;
                    nodataTv.setText("暂未创建班群");
                    nodataBtn.setText("创建班群");
                    listView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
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

    private void iniData() {
        Map<String, Object> map = new HashMap<>();
        // The request keys are the lower-case "pageindex" and "pagesize".
        map.put("pageindex", pageIndex);
        map.put("pagesize", pageSize);
        Xutils.Get(getActivity(), MyInterface.URL + MyInterface.URL_HOMEWORK_HOMEWORK_LIST_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Each page is appended, never replaces the list; callers that want page 1 alone
                // clear arrayList first.
                arrayList.addAll(JsonUtils.getHomeWorkInfo(result));
                adapter.notifyDataSetChanged();
                // The panel is shown only when the whole list is empty, so an empty later page
                // leaves the rows already loaded on screen.
                if (arrayList.size() == 0) {
                    nodataTv.setText("暂未布置作业");
                    nodataBtn.setText("布置作业");
                    listView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    nodataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The page was not fetched, so the next pull-up asks for it again.
                pageIndex--;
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
