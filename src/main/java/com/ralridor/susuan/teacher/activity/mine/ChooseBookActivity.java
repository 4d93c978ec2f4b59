/*
 * Fetches the textbook list once in onCreate into two parallel lists, ids and names, and shows the
 * names as single-choice rows. A row tap hands that row's id and name to save(). save() posts to
 * one of two endpoints depending on the bundle's type and closes the screen on success.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the textbooks and saves the one picked. The "bundle" extra holds type (1 the user's own
 * textbook, 2 a class group's, whose teamId it also holds) and name, the current textbook, which
 * is shown checked. Callers reload in onResume, so the screen just closes on success.
 */
public class ChooseBookActivity extends BasicActivity {

    /**
     * names and ids at the same index describe the same textbook. The adapter shows names, and the
     * row click reads both lists at the tapped position.
     */
    private List<String> names = new ArrayList<>();
    private List<Integer> ids = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_book);
        bundle = getIntent().getBundleExtra("bundle");
        Toolbar toolBar = findViewById(R.id.choose_book_toolBar_id);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.book_listView_id);
        // Single-choice rows show a check mark on the checked position; initData uses this to mark
        // the current textbook.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                save(ids.get(position), names.get(position));
            }
        });
        initData();
    }

    /** Loads the textbooks of URL_COMMON_TEXT_BOOKS_INTERFACE and checks the current one. */
    private void initData() {
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_COMMON_TEXT_BOOKS_INTERFACE, new HashMap<String, Object>(), new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A failed answer leaves the list empty and shows no message.
                if (!JsonUtils.getSuccess(result)) {
                    return;
                }
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // The id is added before the name. If an entry lacks a field, the
                        // JSONException ends the loop, and the entries read before it are still
                        // shown.
                        ids.add(object.getInt("textbookId"));
                        names.add(object.getString("textbookName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The match is by name: indexOf returns -1 when the current name is missing, null
                // or not in the list, and then nothing is checked.
                int current = names.indexOf(bundle.getString("name"));
                if (current >= 0) {
                    listView.setItemChecked(current, true);
                }
            }
        });
    }

    /** Type 1 saves the user's textbook, type 2 the class group's; closes on success, toasts otherwise. */
    private void save(int textbookId, String textbookName) {
        Map<String, Object> map = new HashMap<>();
        map.put("textbookId", textbookId);
        String url;
        // Any type other than 2 takes the user's path. The group path identifies the group by its
        // teamId and sends no textbook name.
        if (bundle.getInt("type") == 2) {
            url = MyInterface.URL + MyInterface.URL_UPDATE_DISCUSS;
            map.put("teamId", bundle.getString("teamId"));
        } else {
            url = MyInterface.URL + "home/updateTextbook";
            map.put("textbookName", textbookName);
        }
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(ChooseBookActivity.this, "修改成功");
                    // Closing is the only follow-up, because the calling screen reloads its data
                    // when it resumes.
                    finish();
                } else {
                    AndroidUtils.Toast(ChooseBookActivity.this, JsonUtils.getMsg(result));
                }
            }
        });
    }
}
