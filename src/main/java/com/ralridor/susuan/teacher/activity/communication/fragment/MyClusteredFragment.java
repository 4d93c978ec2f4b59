/*
 * Shows the teacher's class groups and opens a group's detail or the create screen. onCreateView
 * builds the adapter over the groups list once. onResume calls initData, which fetches
 * URL_DISCUSS_LIST, clears and refills that same list object, then notifies the adapter. The row
 * click reads the same list by position.
 */
package com.ralridor.susuan.teacher.activity.communication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.ClusterDetailActivity;
import com.ralridor.susuan.teacher.activity.communication.CreateClusteredActivity;
import com.ralridor.susuan.teacher.activity.communication.adapter.MyClusteredAdapter;
import com.ralridor.susuan.teacher.bean.ClusteredList;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "我的班群" page: the teacher's class groups; a row opens its detail, the header creates a
 * group. The list is loaded again each time the page shows, so a created or dismissed group shows.
 */
public class MyClusteredFragment extends Fragment {
    /**
     * The list object is never replaced, only cleared and refilled, so the adapter built in
     * onCreateView keeps working with it across reloads.
     */
    private final List<ClusteredList.DataBean> groups = new ArrayList<>();
    private MyClusteredAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_clustered, container, false);
        ListView listView = view.findViewById(R.id.clustered_listView);
        adapter = new MyClusteredAdapter(getActivity(), groups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes groups directly. That group's teamId and uuid are
                // handed to the detail screen.
                ClusterDetailActivity.startActivity(getActivity(), groups.get(position).getTeamId(), groups.get(position).getUuid());
            }
        });
        view.findViewById(R.id.clustered_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes CreateClusteredActivity and the AUTH_USER flag stored in preferences to
                // isAuthUser; the flag reads as false if it was never saved.
                AndroidUtils.isAuthUser(getActivity(), CreateClusteredActivity.class,
                        Preferences.getAppPreferences(getActivity()).getBoolean(MySpKey.AUTH_USER, false));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /** Loads the teacher's groups (URL_DISCUSS_LIST). */
    private void initData() {
        Xutils.Get(getActivity(), MyInterface.URL + MyInterface.URL_DISCUSS_LIST, new HashMap<String, Object>(), new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The answer can arrive after the fragment has been detached from its activity.
                // Without this check, getActivity() would be null when the toast or the adapter
                // update runs.
                if (getActivity() == null) {
                    return;
                }
                if (JsonUtils.getSuccess(result)) {
                    groups.clear();
                    // A failed answer skips this branch, so the previous groups stay on screen and
                    // only the server's message is shown.
                    groups.addAll(new Gson().fromJson(result, ClusteredList.class).getData());
                    adapter.notifyDataSetChanged();
                } else {
                    AndroidUtils.Toast(getActivity(), JsonUtils.getMsg(result));
                }
            }
        });
    }
}
