/*
 * Fetches the grade list from the server, shows the names in a ListView and acts on the tapped
 * grade according to the "type" in the "bundle" extra. Type 0 stores the grade name and id in
 * preferences, type 1 posts the user's new grade, and type 2 posts a new grade for the team whose
 * teamId is in the bundle. datas keeps name/id maps and data keeps the names in the same order, so
 * a list position picks the same grade in both. The response handler fills both lists and then
 * notifies the adapter, so it must run after onCreate has created the adapter.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

//选择年级
public class ChooseGradeActivity extends BasicActivity {

    /**
     * One map per grade with keys gradeName and gradeId, in the order the server returned them.
     */
    private List<Map<String,String>> datas = new ArrayList<>();
    /**
     * The adapter holds this very list, so it is filled in place and never replaced.
     */
    private List<String> data = new ArrayList<>();
    private ListView listView;
    private Toolbar toolBar;
    private ArrayAdapter<String> adapter;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grade);

        // The "bundle" extra must be present; a bundle without "type" gives 0.
        type = getIntent().getBundleExtra("bundle").getInt("type");
        listView = findViewById(R.id.grade_listView_id);
        toolBar = findViewById(R.id.choose_grade_toolBar_id);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);
        initData();
        // The adapter wraps data while it may still be empty; names added later show after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any type other than 0, 1 or 2 does nothing on a tap.
                switch (type){
                    case 0:
                        // Type 0 makes no request: it saves both values and closes at once.
                        Preferences.SaveStringPreference(ChooseGradeActivity.this, MySpKey.USER_GRADE,data.get(position));
                        Preferences.SaveStringPreference(ChooseGradeActivity.this,MySpKey.USER_GRADEID,datas.get(position).get("gradeId"));
                        finish();
                        break;
                    case 1:
                        // Type 1 keeps the screen open until the server answers; submitChange
                        // closes it only on success.
                        submitChange(datas.get(position).get("gradeId"),data.get(position));
                        break;
                    case 2:
                        updateDiscussGrade(datas.get(position).get("gradeId"));
                        break;
                }
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends teamId and gradeId; the server's msg is toasted either way, and the screen closes only
     * when JsonUtils.getSuccess is true.
     */
    private void updateDiscussGrade(String gradeId) {
        String url = MyInterface.URL+MyInterface.URL_UPDATE_DISCUSS;
        Map<String,Object> map = new HashMap<>();
        map.put("teamId",getIntent().getBundleExtra("bundle").getString("teamId"));
        map.put("gradeId",gradeId);
        Xutils.Post(ChooseGradeActivity.this, url, map, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(JsonUtils.getSuccess(result)){
                    AndroidUtils.Toast(ChooseGradeActivity.this,JsonUtils.getMsg(result));
                    finish();
                }else{
                    AndroidUtils.Toast(ChooseGradeActivity.this,JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Sends both the id and the name of the grade; JsonUtils.getFixResult decides between fixed
     * success and failure toasts, and only success closes the screen.
     */
    private void submitChange(String gradeId,String grade) {
        Map<String, Object> map = new HashMap();
        map.put("gradeId", gradeId);
        map.put("gradeName", grade);
        Xutils.Post(ChooseGradeActivity.this,MyInterface.URL + MyInterface.URL_HOME_UPDATA_USERGRADE_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(JsonUtils.getFixResult(result)){
                    AndroidUtils.Toast(ChooseGradeActivity.this, "修改成功");
                    finish();
                }else{
                    AndroidUtils.Toast(ChooseGradeActivity.this, "修改失败");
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

    private void initData() {
        String url = MyInterface.URL + MyInterface.URL_GRADE;
        HashMap<String,Object> params = new HashMap<>();
        Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        Xutils.Get(this, url, params, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG","-----------------------------"+result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // org.json getString turns a boolean into text, so both true and "true" pass;
                    // any other value leaves the list empty.
                    if("true".equals(json.getString("success"))){
                        JSONArray array = json.getJSONArray("data");
                        // A missing gradeName or gradeId throws a JSONException, which is caught
                        // silently; the second loop and the notify are then skipped, so no names
                        // appear.
                        for (int i = 0; i < array.length(); i++) {
                            Map<String,String> map = new HashMap();
                            JSONObject object = array.getJSONObject(i);
                            String gradeName = object.getString("gradeName");
                            String gradeId = object.getString("gradeId");
                            map.put("gradeName",gradeName);
                            map.put("gradeId",gradeId);
                            datas.add(map);
                        }
                        // Names are copied in datas order, keeping positions aligned between the
                        // two lists.
                        for (int i = 0; i < datas.size(); i++) {
                            data.add(datas.get(i).get("gradeName"));
                        }
                        // Without this call the ListView would not show the names added after the
                        // adapter was set.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
