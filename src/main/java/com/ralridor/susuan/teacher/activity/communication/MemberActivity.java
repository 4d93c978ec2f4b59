/*
 * Shows the members of one discussion group, named by the launching intent's "discussUuid" extra,
 * and lets the user remove them. onCreate binds the views, starts the member fetch and then
 * attaches listeners; the fetch's success callback fills dataBeen and installs the adapter and
 * swipe menu. A left swipe exposes one red action that posts a removal request and drops the row
 * once the server agrees. Tapping a row opens UserInfoDialogFragment, whose delete callback also
 * drops that row. Each removal edits dataBeen and then calls notifyDataSetChanged so the list
 * redraws.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.adapter.MemberAdapter;
import com.ralridor.susuan.teacher.activity.fragment.UserInfoDialogFragment;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.bean.MemberInfo;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.DensityUtil;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员
 */
public class MemberActivity extends BasicActivity {
    private Toolbar toolBar;
    private SwipeMenuListView mListView;
    private MemberAdapter adapter;
    /**
     * Null until the member fetch succeeds; it is the list passed to MemberAdapter, and both
     * removal paths remove from it before notifying the adapter.
     */
    private List<MemberInfo.DataBean> dataBeen;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        initView();
        // initData only starts the request, so the listeners below are attached before any rows
        // exist; rows can only be tapped or swiped once the adapter is set, by which time dataBeen
        // is filled.
        initData();
        initListen();
    }

    private void initListen() {
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs for the swipe action of a row; index is ignored because the menu built in initData
        // holds a single item.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                removeMember(position);
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final MemberInfo.DataBean member = dataBeen.get(position);
                // The dialog receives the user's id, school name and user type; the deletion
                // itself happens inside the dialog, which only reports the outcome through
                // OnDeleteFriend.
                final UserInfoDialogFragment dialogFragment = UserInfoDialogFragment.newInstance(dataBeen.get(position).getUserUuid(), dataBeen.get(position).getSchoolName(), dataBeen.get(position).getUserType());
                dialogFragment.show(getSupportFragmentManager(), "dialog");
                // Set after show(); on success the dialog is dismissed, and on failure it stays
                // open with a toast.
                dialogFragment.setOnDeleteFriend(new UserInfoDialogFragment.OnDeleteFriend() {
                    @Override
                    public void isSuccess(boolean isSuccess, String result) {
                        if (isSuccess) {
                            AndroidUtils.Toast(MemberActivity.this, "删除成功");
                            dialogFragment.dismiss();
                            // Removes the member clicked, wherever it is in the list by now.
                            dataBeen.remove(member);
                            adapter.notifyDataSetChanged();

                        } else {
                            AndroidUtils.Toast(MemberActivity.this, "删除失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the member's userUuid together with the group's discussUuid to the removal endpoint.
     * The row is dropped only when the server reports success; otherwise the server's message is
     * toasted. Example: swiping row 3 sends that member's id, and if row 1 is deleted through the
     * dialog meanwhile, the same member object, now at index 2, is the one removed.
     */
    private void removeMember(final int position) {

        String url = MyInterface.URL + MyInterface.URL_REMOVE_DISCUSS;
        // The member itself is kept, as rows above it may be removed before the server answers.
        final MemberInfo.DataBean member = dataBeen.get(position);
        Map<String, Object> params = new HashMap<>();
        params.put("userUuid", member.getUserUuid());
        params.put("discussUuid", getIntent().getStringExtra("discussUuid"));
        Xutils.Post(MemberActivity.this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    dataBeen.remove(member);
                    adapter.notifyDataSetChanged();
                } else {
                    AndroidUtils.Toast(MemberActivity.this, JsonUtils.getMsg(result));
                }
            }

            // A network error leaves dataBeen and the list untouched.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Fetches the group's members with a GET. On success Gson parses the whole response into
     * MemberInfo, and its data becomes dataBeen; only then are the adapter and swipe menu
     * installed, so until then the list shows no rows and offers no swipe. A failed flag toasts
     * the server's message, and a network error toasts net_error.
     */
    private void initData() {

        String url = MyInterface.URL + MyInterface.URL_MEMBER;
        Map<String, Object> params = new HashMap<>();
        params.put("discussUuid", getIntent().getStringExtra("discussUuid"));
        Xutils.Get(this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Also hidden on a network error, below.
                progressBar.setVisibility(View.GONE);
                if (JsonUtils.getSuccess(result)) {
                    MemberInfo info = new Gson().fromJson(result, MemberInfo.class);
                    dataBeen = info.getData();

                    adapter = new MemberAdapter(MemberActivity.this, dataBeen, null);
                    mListView.setAdapter(adapter);
                    // Each row's menu is built by this creator, so every row gets the same single
                    // remove action at index 0.
                    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
                        @Override
                        public void create(SwipeMenu menu) {
                            SwipeMenuItem item = new SwipeMenuItem(
                                    getApplicationContext());
                            //设置背景
                            item.setBackground(R.color.red);
                            //设置item的宽度
                            item.setWidth(DensityUtil.dip2px(MemberActivity.this, 100));
                            //设置标题
                            item.setTitle("移出班群");
                            //设置标题文字大小
                            item.setTitleSize(18);
                            //设置标题文字颜色
                            item.setTitleColor(Color.WHITE);
                            menu.addMenuItem(item);
                        }
                    };
                    mListView.setMenuCreator(swipeMenuCreator);
                    // Only a right-to-left swipe opens the menu.
                    mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

                } else {
                    AndroidUtils.Toast(MemberActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressBar.setVisibility(View.GONE);
                AndroidUtils.Toast(MemberActivity.this, R.string.net_error);
            }
        });

    }

    /**
     * Runs first in onCreate because initData's callbacks and initListen use these views; the
     * progress bar stays visible until the fetch ends either way.
     */
    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        mListView = findViewById(R.id.swipeMenuListView);
        toolBar.setNavigationIcon(R.mipmap.btn_back);
        progressBar = findViewById(R.id.progressBar);
    }

}
