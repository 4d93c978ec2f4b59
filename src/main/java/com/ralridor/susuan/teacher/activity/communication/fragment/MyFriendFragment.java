/*
 * Builds the friends list in two stages: one request for the friends' uuids, then one profile
 * request per uuid. The answers are collected into a list that belongs only to that load. Every
 * answer adds one entry, null for a failure. When the entry count reaches the uuid count, the
 * nulls are removed and the rows are sorted and copied into the adapter's list. A load counter
 * tags each request, so answers from an earlier resume are ignored. The side bar jumps to a
 * letter's first row, and the profile dialog's delete callback removes the row locally.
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
import com.ralridor.susuan.teacher.activity.communication.SearchActivity;
import com.ralridor.susuan.teacher.activity.communication.adapter.MyFriendAdapter;
import com.ralridor.susuan.teacher.activity.fragment.UserInfoDialogFragment;
import com.ralridor.susuan.teacher.activity.login_register.other.CharacterParser;
import com.ralridor.susuan.teacher.activity.login_register.other.PinyinComparator;
import com.ralridor.susuan.teacher.activity.login_register.other.SideBar;
import com.ralridor.susuan.teacher.activity.login_register.other.SortModel;
import com.ralridor.susuan.teacher.bean.ListAccount;
import com.ralridor.susuan.teacher.bean.UserDetail;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "我的好友" page: the friends' uuids from URL_LIST, each friend's card from URL_PUBLIC_INFO,
 * shown sorted by the first pinyin letter of the name with a letter side bar. A row opens the
 * profile card (a friend deleted there leaves the list); the header opens SearchActivity.
 */
public class MyFriendFragment extends Fragment {
    /**
     * The rows the adapter shows. Only show() refills it, and a successful delete removes one row
     * from it.
     */
    private final List<SortModel> friends = new ArrayList<>();
    private MyFriendAdapter adapter;
    private ListView listView;
    /** Counts the loads, so answers of an older load are dropped. */
    private int loadNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_friend, container, false);
        listView = view.findViewById(R.id.friend_listView);
        adapter = new MyFriendAdapter(getActivity(), friends);
        listView.setAdapter(adapter);
        ((SideBar) view.findViewById(R.id.friend_sidebar)).setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched entry is matched against the rows' sort
                // letters. A result of -1 means no friend has that letter, and the list then stays
                // where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object is captured here so the delete callback below can remove this
                // exact friend later, after the dialog reports back.
                final SortModel friend = friends.get(position);
                final UserInfoDialogFragment dialog = UserInfoDialogFragment.newInstance(friend.getUuid(), friend.getSchoolName(), friend.getUserType());
                dialog.show(getChildFragmentManager(), "dialog");
                dialog.setOnDeleteFriend(new UserInfoDialogFragment.OnDeleteFriend() {
                    @Override
                    public void isSuccess(boolean is, String result) {
                        if (is) {
                            AndroidUtils.Toast(getActivity(), "删除成功");
                            dialog.dismiss();
                            // SortModel does not override equals, so remove matches this very row
                            // object, not a position or a uuid.
                            friends.remove(friend);
                            adapter.notifyDataSetChanged();
                        } else {
                            AndroidUtils.Toast(getActivity(), JsonUtils.getMsg(result));
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.friend_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.gotoActivity(getActivity(), SearchActivity.class, true);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /** Loads the friends' uuids, then each friend's card; the list shows once all have answered. */
    private void initData() {
        // Each call bumps loadNumber and keeps its own value. For example, a resume during load 3
        // starts load 4; every later answer of load 3 then fails the load != loadNumber test and
        // is dropped.
        final int load = ++loadNumber;
        Xutils.Get(getActivity(), MyInterface.URL + MyInterface.URL_LIST, new HashMap<String, Object>(), new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (getActivity() == null || load != loadNumber) {
                    return;
                }
                if (!JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(getActivity(), JsonUtils.getMsg(result));
                    return;
                }
                // The size of this uuid list is the number of profile answers the load waits for
                // before anything is shown.
                List<String> uuids = new Gson().fromJson(result, ListAccount.class).getData();
                List<SortModel> loaded = new ArrayList<>();
                // With zero uuids no profile answer would ever complete the count, so the empty
                // list is shown at once, clearing any old rows. The loop below then runs zero
                // times.
                if (uuids.isEmpty()) {
                    show(loaded);
                }
                for (String uuid : uuids) {
                    loadFriend(load, uuid, loaded, uuids.size());
                }
            }
        });
    }

    /**
     * Fetches one profile by uuid and adds exactly one entry to loaded, which all requests of this
     * load share. total is the uuid count that the last answer compares against.
     */
    private void loadFriend(final int load, String uuid, final List<SortModel> loaded, final int total) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        Xutils.Get(getActivity(), MyInterface.URL + MyInterface.URL_PUBLIC_INFO, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (getActivity() == null || load != loadNumber) {
                    return;
                }
                if (JsonUtils.getSuccess(result)) {
                    loaded.add(toSortModel(new Gson().fromJson(JsonUtils.getData(result), UserDetail.class)));
                } else {
                    // A failed answer still adds an entry, as null, so the count can reach total.
                    // For example, with 3 uuids and one failure, loaded holds 2 rows and a null;
                    // the null is stripped and 2 rows are shown.
                    loaded.add(null);
                }
                // Whichever answer fills the last slot shows the list, in whatever order the
                // answers arrive.
                if (loaded.size() == total) {
                    loaded.removeAll(Collections.singleton(null));
                    show(loaded);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error counts as an answer too. Otherwise one lost request would keep
                // this load from ever reaching total.
                if (load == loadNumber) {
                    loaded.add(null);
                    if (loaded.size() == total) {
                        loaded.removeAll(Collections.singleton(null));
                        show(loaded);
                    }
                }
            }
        });
    }

    private void show(List<SortModel> loaded) {
        // The load's own list is sorted before it is copied, so the adapter's list only ever
        // receives rows already in order, with "#" rows after Z.
        Collections.sort(loaded, new PinyinComparator());
        friends.clear();
        friends.addAll(loaded);
        adapter.notifyDataSetChanged();
    }

    /** A friend's row; sortLetters is the upper-case first pinyin letter of the name, or "#". */
    private static SortModel toSortModel(UserDetail detail) {
        SortModel model = new SortModel();
        model.setUuid(detail.getUuid());
        model.setName(detail.getName());
        model.setUserHeader(detail.getUserHeaderAUrl());
        model.setUserType(detail.getUserType());
        model.setLevelPMedalAPath(detail.getLevelPMedalAPath());
        model.setSchoolName(detail.getSchoolName());
        // For example, a name starting with 李 gives "li..." and the letter L. A null name becomes
        // "" here and therefore "#".
        String pinyin = CharacterParser.getInstance().getSelling(detail.getName());
        String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
        // The pattern keeps only A to Z. Anything else the first character turns into, such as a
        // digit or punctuation, becomes "#", the side bar's last entry.
        model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
        return model;
    }
}
