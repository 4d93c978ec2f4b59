/*
 * Lets a signed-up user fill in a real name, school and grade, posts them to the server and then
 * moves on to MainActivity. The name, school and grade are shared with the chooser screens through
 * app preferences. Tapping the school or grade field saves the typed name and opens a chooser, and
 * onResume reloads all three fields from the same keys when the user comes back. onPerfect reads
 * the stored school, grade and region ids and posts them with the name; on success it opens
 * MainActivity and copies the name to the NIM nickname. The skip link opens MainActivity without
 * posting anything.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//完善资料
public class PerfectActivity extends BasicActivity {

    private EditText ed_school, ed_grade, ed_name;
    private Toolbar toolBar;
    private TextView tv_jump;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
        initView();
        initListen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on creation, so values stored by a chooser
        // while this screen was hidden show up in the fields.
        initData();
    }

    private void initData() {
        // Each field falls back to an empty string when its key has never been saved.
        String userName = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_NAME, "");
        ed_name.setText(userName);
        //学校
        String schooll = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_SCHOOLL, "");
        ed_school.setText(schooll);
        //年级
        String grade = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_GRADE, "");
        ed_grade.setText(grade);
    }

    private void initListen() {
        ed_school.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up action opens a chooser, so one tap starts one screen rather
                // than one for each down, move and up event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The typed name is stored first because initData runs again in onResume and
                    // would otherwise replace the field with the older stored name.
                    Preferences.SaveStringPreference(PerfectActivity.this, MySpKey.USER_NAME, ed_name.getText().toString().trim());
                    //选择学校
                    Intent intent = new Intent(PerfectActivity.this, ChooseSchoollActivity.class);
                    //1,完善资料
                    Preferences.SaveStringPreference(PerfectActivity.this, MySpKey.SCHOOL_TYPE_ID, "1");
                    startActivity(intent);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch itself.
                return false;
            }
        });
        ed_grade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The name is saved for the same reason as for the school field: it must
                    // survive the initData call made on return.
                    Preferences.SaveStringPreference(PerfectActivity.this, MySpKey.USER_NAME, ed_name.getText().toString().trim());
                    //选择年级
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    AndroidUtils.gotoActivity(PerfectActivity.this, ChooseGradeActivity.class, true, bundle);
                }
                return false;
            }
        });
    }

    private void initView() {
        ed_school = findViewById(R.id.fill_user_schooll_id);
        ed_grade = findViewById(R.id.fill_user_grade_id);
        ed_name = findViewById(R.id.fill_user_name_id);
        toolBar = findViewById(R.id.perfect_toolBar_id);
        tv_jump = findViewById(R.id.tv_jump);
        // Skipping sends no request, and finish keeps back from leading here again from
        // MainActivity.
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PerfectActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    //点击进入首页
    public void onPerfect(View view) {
        // The View parameter is not read; the request is built only from stored preferences and
        // the name field.
        String url = MyInterface.URL + MyInterface.URL_PERFECT;
        String token = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        String name = ed_name.getText().toString().trim();
        String userSchooolId = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_SCHOOLLID, "");
        String userGradeId = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_GRADEID, "");
        //学校
        String fullschool = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_SCHOOLL, "");
        // fullSchoolName and schoolName below both come from USER_SCHOOLL, so the two request
        // fields carry the same text.
        String schoolGrade = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_GRADE, "");
        String schoolName = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_SCHOOLL, "");
        String provinceId = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_PROVINCE_ID, "");
        String cityId = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_CITY_ID, "");
        String areaId = Preferences.getAppPreferences(PerfectActivity.this).getString(MySpKey.USER_AREA_ID, "");
        // Ids are sent as strings exactly as stored, so an id that was never saved goes out as an
        // empty string.
        Map<String, Object> map = new HashMap<>();
        map.put("realName", name);
        map.put("schoolId", userSchooolId);
        map.put("gradeId", userGradeId);
        //用户类型
        map.put("userType", "2");
        map.put("fullSchoolName", fullschool);
        map.put("gradeName", schoolGrade);
        map.put("schoolName", schoolName);
        map.put("provinceId", provinceId);
        map.put("cityId", cityId);
        map.put("areaId", areaId);
        // The check looks at the visible school and grade text, not at the stored ids. The request
        // is sent only when the name, school and grade fields are all non-empty after trimming.
        if (!"".equals(name) && !"".equals(ed_school.getText().toString().trim()) && !"".equals(ed_grade.getText().toString().trim())) {
            Xutils.Post(PerfectActivity.this, url, map, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        // The flag is read as text and compared with "true"; any other value shows
                        // the server's msg as a toast.
                        String success = json.getString("success");
                        if ("true".equals(success)) {
                            Intent intent = new Intent(PerfectActivity.this, MainActivity.class);
                            startActivity(intent);
                            // finish does not destroy the views at once, so updateNimNickname below can
                            // still read ed_name.
                            finish();
                            //同步完善资料
                            updateNimNickname();
                        } else {
                            String msg = json.getString("msg");
                            Toast.makeText(PerfectActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        } else {
            Toast.makeText(PerfectActivity.this, "请完善资料或者跳过", Toast.LENGTH_SHORT).show();
        }

    }

    private void updateNimNickname() {
        //同步昵称
        String userName = ed_name.getText().toString().trim();
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>();
        fields.clear(); // 清空
        fields.put(UserInfoFieldEnum.Name, userName);
        // Only the name field is updated in NIM, and all three callback methods are empty, so a
        // failed nickname sync is neither retried nor shown.
        NIMClient.getService(UserService.class).updateUserInfo(fields)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

}
