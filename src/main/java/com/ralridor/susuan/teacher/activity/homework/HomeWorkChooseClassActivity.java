/*
 * Lets the teacher tick class groups and publish prepared homework to them. onCreate reads the
 * bundle extra, wires the list and buttons, and loads the groups once. A row tap flips that
 * group's tick on its ClassInfo object. publish() joins the ticked uuids, adds the bundle's fields
 * and the trimmed requirement text, and posts them to URL_HOMEWORK_PUBLISH. On success it returns
 * to the existing MainActivity.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.adapter.ClassAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.ClassInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择班群发布作业: the last step of setting homework. The teacher ticks one or more of their class
 * groups, writes the homework's requirement and publishes the questions the "bundle" extra holds
 * (genre, questionids, knowledge, parentAll, selectjson); then the homework tab shows it.
 */
public class HomeWorkChooseClassActivity extends BasicActivity implements View.OnClickListener {

    private ImageView leftImg;
    private TextView titleTv;
    private EditText wantEdt;
    private ListView listView;
    private Button publishBtn;
    private ClassAdapter adapter;
    /**
     * Each ClassInfo carries its own tick through isCheck. This list, as the adapter shows it, is
     * the only record of which groups are picked.
     */
    private ArrayList<ClassInfo> arrayList = new ArrayList<>();
    /**
     * Read only by publish(). getInt("genre") yields 0 if that key is absent.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_choose_class);
        bundle = getIntent().getBundleExtra("bundle");
        leftImg = findViewById(R.id.img_left);
        titleTv = findViewById(R.id.tv_title);
        wantEdt = findViewById(R.id.edt_want);
        listView = findViewById(R.id.listview);
        publishBtn = findViewById(R.id.btn_publish);
        titleTv.setText("选择班群");
        adapter = new ClassAdapter(this, arrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tick on the tapped group and redraws; a second tap on the same row
                // unticks it.
                arrayList.get(position).setIsCheck(!arrayList.get(position).isCheck());
                adapter.notifyDataSetChanged();
            }
        });
        leftImg.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        initData();
    }

    /** Loads the teacher's class groups, none ticked. */
    private void initData() {
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_DISCUSS_LIST, new HashMap<String, Object>(), new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                arrayList.clear();
                // Clearing and refilling keeps the list object the adapter was built with, so
                // notifyDataSetChanged is enough to redraw.
                arrayList.addAll(JsonUtils.getClassList(result));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_publish:
                publish();
                break;
            default:
                break;
        }
    }

    /** Publishes to the ticked groups (their uuids, comma-joined, as "discussids"). */
    private void publish() {
        // Each ticked uuid is appended with a trailing comma, so an empty string afterwards means
        // nothing was ticked.
        String discussids = "";
        for (ClassInfo classInfo : arrayList) {
            if (classInfo.isCheck()) {
                discussids = discussids + classInfo.getUuid() + ",";
            }
        }
        if (discussids.length() == 0) {
            AndroidUtils.Toast(this, "请选择班群");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("genre", bundle.getInt("genre"));
        map.put("questionids", bundle.getString("questionids"));
        map.put("knowledge", bundle.getString("knowledge"));
        map.put("parentAll", bundle.getString("parentAll"));
        map.put("selectjson", bundle.getString("selectjson"));
        map.put("want", wantEdt.getText().toString().trim());
        // Drops the last comma: ticked uuids u1 and u2 build "u1,u2," and are sent as "u1,u2".
        map.put("discussids", discussids.substring(0, discussids.length() - 1));
        // Blocks a second tap while the request runs, so the same homework is not posted twice.
        // onFinished makes the button clickable again, so a failed publish can be retried.
        publishBtn.setClickable(false);
        Xutils.Post(this, MyInterface.URL + MyInterface.URL_HOMEWORK_PUBLISH, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(HomeWorkChooseClassActivity.this, "发布成功");
                    // Back to the main screen (closing the choosing screens above it), whose
                    // homework tab reloads its list on resume.
                    Intent intent = new Intent(HomeWorkChooseClassActivity.this, MainActivity.class);
                    // SINGLE_TOP together with CLEAR_TOP hands this intent to the MainActivity
                    // instance already running instead of creating a new one, so its pages keep
                    // their state.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    AndroidUtils.Toast(HomeWorkChooseClassActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Covers failures with no server answer at all; a server refusal is handled in
                // onSuccess with the server's message.
                AndroidUtils.Toast(HomeWorkChooseClassActivity.this, R.string.net_error);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                publishBtn.setClickable(true);
            }
        });
    }
}
