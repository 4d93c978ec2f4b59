/*
 * Offers four kinds of homework as tiles, and each tile opens a grade-and-book picker carrying a
 * genre code from 1 to 4. Codes 1 and 2 open the general picker, and codes 3 and 4 open the SD
 * picker. It also holds a two-step request chain: getSelectJson fetches a saved selection, and
 * getQuestion posts that selection's selectJson back and opens the question list with the
 * response.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  选择智能作业类型
 */
public class HomeWorkChooseStyleActivity extends BasicActivity implements View.OnClickListener {

    private ImageView leftImg;
    private TextView titleTv;
    private RelativeLayout zhinengView;
    private RelativeLayout fastView;
    private RelativeLayout cardView;
    private RelativeLayout sdView;
    private Object question;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_style);

        initview();
    }


    private void initview() {
        leftImg = findViewById(R.id.img_left);
        titleTv = findViewById(R.id.tv_title);
        zhinengView = findViewById(R.id.view_zhineng);
        fastView = findViewById(R.id.view_fast);
        cardView = findViewById(R.id.view_susuan_card);
        sdView = findViewById(R.id.view_sd);


        titleTv.setText("布置作业");
        leftImg.setOnClickListener(this);
        zhinengView.setOnClickListener(this);
        fastView.setOnClickListener(this);
        sdView.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each tile builds its own bundle, and the back arrow only closes the screen.
        Bundle bundle = null;
        switch (v.getId()) {

            case R.id.img_left:
                finish();
                break;


            //智能作业
            case R.id.view_zhineng:
                bundle = new Bundle();
                // Genre 1 and genre 2 differ only in the code they carry into the same picker.
                bundle.putInt("genre", 1);
                AndroidUtils.gotoActivity(HomeWorkChooseStyleActivity.this, HomeWorkChooseGradeAndBookActivity.class, true, bundle);
                break;


            //快速作业，选择年级，学科，知识点
            case R.id.view_fast:
                bundle = new Bundle();
                bundle.putInt("genre", 2);
                AndroidUtils.gotoActivity(HomeWorkChooseStyleActivity.this, HomeWorkChooseGradeAndBookActivity.class, true, bundle);
                break;

            //速算作业，选择年级，学科
            case R.id.view_sd:
                bundle = new Bundle();
                // 3 is also the genre value the question preview tests to switch to its
                // teacherSelectQuestionV2 request.
                bundle.putInt("genre", 3);
                AndroidUtils.gotoActivity(HomeWorkChooseStyleActivity.this, HomeWorkChooseGradeAndBookSDActivity.class, true, bundle);
                break;

            //速算卡作业
            case R.id.view_susuan_card:
                Preferences.getAppPreferences(HomeWorkChooseStyleActivity.this).getString(MySpKey.USER_GRADEID, "");
                bundle = new Bundle();
                // Genre 4 goes to the SD picker as genre 3 does, told apart only by its code.
                bundle.putInt("genre", 4);
                AndroidUtils.gotoActivity(HomeWorkChooseStyleActivity.this, HomeWorkChooseGradeAndBookSDActivity.class, true, bundle);
                break;

            default:
                break;
        }
    }


    //测试查询快速作业选题接口
    public void getSelectJson() {
        Map<String, Object> map = new HashMap<>();
        Xutils.Get(HomeWorkChooseStyleActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_FAST_SELECT_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    getQuestion(JsonUtils.getData(result));
                } else {
                    AndroidUtils.Toast(HomeWorkChooseStyleActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors, cancellation and completion are only passed to MyCallBack.
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Reads the JSON data and continues only when it has a selectJson field. Without one, nothing
     * happens, and invalid JSON is only logged.
     */
    private void getQuestion(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("selectJson")) {
                // Declared final so that the inner success callback can forward the same text to
                // the next screen.
                final String selectJson = jsonObject.getString("selectJson");
                Map<String, Object> map = new HashMap<>();
                // The request key is lowercase "selectjson", unlike the response field it came
                // from.
                map.put("selectjson", selectJson);
                Xutils.Post(HomeWorkChooseStyleActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_SUBMIT_QUESTION_INTERFACE, map, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (JsonUtils.getSuccess(result)) {
                            Bundle bundle = new Bundle();
                            // The question list receives the response data, the selectJson that
                            // produced it, and style 1.
                            bundle.putString("data", JsonUtils.getData(result));
                            bundle.putString("selectjson", selectJson);
                            bundle.putInt("style", 1);
                            AndroidUtils.gotoActivity(HomeWorkChooseStyleActivity.this, HomeWorkQuestionListActivity.class, true, bundle);
                        } else {
                            // Unlike the first step, a failure here shows a fixed text instead of
                            // the server's message.
                            AndroidUtils.Toast(HomeWorkChooseStyleActivity.this, "请求失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        super.onCancelled(cex);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
