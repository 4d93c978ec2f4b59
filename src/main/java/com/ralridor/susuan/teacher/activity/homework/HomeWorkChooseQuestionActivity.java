/*
 * Shows the questions of one subject in a bundled HTML page and lets the teacher pick which ones
 * go into the homework, then returns the picks to the screen that opened it. onCreate reads the
 * caller's extras, including a per-question status list and a running selection count. initView
 * wires the title bar and the bridge WebView, and once the page has loaded, initData fetches the
 * questions and pushes them to the page as JSON. From then on, the page reports each toggle
 * through the addQuestionFn handler, and the right-hand text runs the page's selectAll. Both paths
 * keep statusList, which lines up by index with arrayList, in step with count. The back arrow, the
 * count button and the hardware back key all end in saveQuestion.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.QuestionInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyHadlerCallBack;
import com.ralridor.susuan.teacher.utils.MyWebViewClient;
import com.ralridor.susuan.teacher.utils.WebSettingUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布作业,作业预览
 */
public class HomeWorkChooseQuestionActivity extends BasicActivity implements View.OnClickListener {

    private TextView titleTv;
    private BridgeWebView webview;
    private String subjectName;
    private int questionCount;//题目数
    private long subjectId;
    private int groupPosition;//知识点一级位置
    private int childPosition;//知识点二级位置
    /**
     * Holds 0 (not chosen) or 1 (chosen) per question. After the fetch it is trimmed or padded to
     * exactly arrayList's length, so index i describes arrayList.get(i).
     */
    private ArrayList<Integer> statusList;//选题集合
    /**
     * Changed by one per toggle and by whole batches on select-all. Selections are refused or
     * clamped so that it does not pass 80.
     */
    private int count;//把父页面传下来的count作为初始值
    private int genre;
    private int hardId;
    private ImageView leftImg;
    private Button countBtn;
    private TextView rightTv;

    /**
     * Filled only once, by the first successful fetch. Its order defines the index shared with
     * statusList and the ids built in saveQuestion.
     */
    ArrayList<QuestionInfo> arrayList = new ArrayList<>();
    /**
     * The same value is sent as the argument of the page's selectAll call.
     */
    private int isSelect = 1;//全选是否要取消或者全选 0：取消 1：全选


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_sd_question_list);

        Intent intent = getIntent();
        subjectName = intent.getStringExtra("subjectName");
        // Missing int or long extras fall back to 0, which also becomes the subjectId and hardId
        // sent to the server.
        questionCount = intent.getIntExtra("questionCount", 0);
        subjectId = intent.getLongExtra("subjectId", 0);
        groupPosition = intent.getIntExtra("groupPosition", 0);
        childPosition = intent.getIntExtra("childPosition", 0);
        statusList = intent.getIntegerArrayListExtra("statusList");
        count = intent.getIntExtra("count", 0);
        genre = intent.getIntExtra("genre", 0);
        hardId = intent.getIntExtra("hardId",0);
        initView();
    }


    private void initView() {

        titleTv = findViewById(R.id.tv_title);
        leftImg = findViewById(R.id.img_left);
        webview = findViewById(R.id.webview);
        countBtn = findViewById(R.id.btn_count);
        rightTv = findViewById(R.id.tv_right);
        // The label starts as "cancel all" with isSelect 0, and any single unchosen entry switches
        // it to "select all" with isSelect 1. For example, [1,0,1] shows "select all", while an
        // empty list keeps "cancel all".
        rightTv.setText("取消全部");
        isSelect = 0;
        for (int i = 0; i < statusList.size(); i++) {
            if(statusList.get(i) == 0){
                rightTv.setText("选择全部");
                isSelect = 1;
            }
        }
        rightTv.setVisibility(View.VISIBLE);
        titleTv.setText(subjectName + "(" + questionCount + ")");
        countBtn.setText("继续选题  （" + count + "）");

        leftImg.setOnClickListener(this);
        countBtn.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        // Bridge messages that have no registered handler go to this default handler.
        webview.setDefaultHandler(new MyHadlerCallBack(HomeWorkChooseQuestionActivity.this));
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl("file:///android_asset/teacher_android_manualSelectPreview5.1.html");
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        // Receives the same asset URL that was loaded above, together with the WebView's settings.
        WebSettingUtils.webSetting("file:///android_asset/teacher_android_manualSelectPreview5.1.html", settings);

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        webview.setWebChromeClient(new WebChromeClient() {

            // Both longer overloads forward to the single-argument form, which answers every
            // chooser request with no file.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The longer forms end here: the screen has no file to offer, so the page gets none.
                uploadMsg.onReceiveValue(null);
            }
        });

        webview.setWebViewClient(new MyWebViewClient(webview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // The question data needs the loaded page to receive it, so the fetch starts here.
                // A later page load would fetch again, but the arrayList guard in initData keeps
                // the page from being refilled.
                super.onPageFinished(view, url);
                //加载网页数据
                initData();
            }
        });


        // The page sends {"questionId", "status"} for each toggle. The matching question by id is
        // updated as follows: status 1 with count under 80 selects it and adds one; status 0
        // clears it and subtracts one. Any other case, such as status 1 at count 80, leaves
        // statusList as it is and shows the limit toast. For example, count 79 with status 1
        // becomes 80.
        webview.registerHandler("addQuestionFn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                //得到json串，取出questionId与status,然后把状态值传入列表选题状态中
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (jsonObject.getLong("questionId") == arrayList.get(i).getQuestionID()) {
                            if (jsonObject.getInt("status") == 1 && count < 80) {
                                count++;
                                statusList.set(i, jsonObject.getInt("status"));
                            } else if (jsonObject.getInt("status") == 0) {
                                count--;
                                statusList.set(i, jsonObject.getInt("status"));
                            } else {
                                count = count + 1;
                                AndroidUtils.Toast(HomeWorkChooseQuestionActivity.this, "当前选题已超过作业上限");
                            }

                            // Each match answers the page, then rebuilds the select-all label with
                            // the same rule as initView.
                            function.onCallBack(count + "");
                            rightTv.setText("取消全部");
                            isSelect = 0;
                            for (int j = 0; j < statusList.size(); j++) {
                                if (statusList.get(j) == 0) {
                                    rightTv.setText("选择全部");
                                    isSelect = 1;
                                }
                            }
                            // Pulls the count back to 80 when the limit branch has raised it,
                            // before the button shows it.
                            if (count > 80) {
                                count = 80;
                            }
                            countBtn.setText("继续选题  （" + count + "）");

                        }
                    }
                } catch (JSONException e) {
                    // A malformed message, or one missing either key, is only logged, and the page
                    // gets no reply.
                    e.printStackTrace();
                }

            }
        });

    }


    private void initData() {
        Map<String, Object> map = new HashMap<>();
        String url;
        // Genre 3 uses the teacherSelectQuestionV2 endpoint with the key "subjectId". Every other
        // genre uses the by-id interface with the lowercase key "subjectid". hardId is sent in
        // both cases.
        if (genre == 3) {
            url = MyInterface.URL + "teacherqudata/teacherSelectQuestionV2";
            map.put("subjectId", subjectId);
        }else {
            url = MyInterface.URL + MyInterface.URL_HOMEWORK_GET_QUESTION_BY_ID_INTERFACE;
            map.put("subjectid", subjectId);
        }
        map.put("hardId",hardId);
        Xutils.Get(HomeWorkChooseQuestionActivity.this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    // Only the first successful response fills the list and sends JSON to the
                    // page, so a repeated fetch cannot duplicate questions.
                    if (arrayList.size() <= 0) {
                        arrayList.addAll(JsonUtils.getQuestionInfoList(JsonUtils.getData(result)));
                        // One status per fetched question (the list is for one difficulty only).
                        while (statusList.size() > arrayList.size()) {
                            statusList.remove(statusList.size() - 1);
                        }
                        // New positions start unchosen. For example, a caller list of 5 with 3
                        // fetched questions is trimmed to 3, and an empty caller list becomes
                        // [0,0,0].
                        while (statusList.size() < arrayList.size()) {
                            statusList.add(0);
                        }
                        //把arrayList转成map,转成json,传递给页面
                        List<Map> list = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            // These key names, together with "answers" and
                            // "rightSelectContentList", make up the record format each question
                            // takes in the page's JSON.
                            map.put("questionId", arrayList.get(i).getQuestionID());
                            map.put("content", arrayList.get(i).getContent());
                            map.put("typeID", arrayList.get(i).getTypeID());
                            map.put("accuracy", arrayList.get(i).getAccuracy());
                            map.put("subjectId", arrayList.get(i).getSubjectId());
                            map.put("hardId", arrayList.get(i).getHardId());
                            List answerList = new ArrayList<>();
                            for (int j = 0; j < arrayList.get(i).getAnswers().size(); j++) {
                                Map<String, Object> answerMap = new HashMap<>();
                                answerMap.put("answerID", arrayList.get(i).getAnswers().get(j).getAnswerID());
                                answerMap.put("content", arrayList.get(i).getAnswers().get(j).getContent());
                                answerMap.put("sign", arrayList.get(i).getAnswers().get(j).getSign());
                                answerMap.put("isright", arrayList.get(i).getAnswers().get(j).getIsright());
                                answerList.add(answerMap);
                            }
                            map.put("answers", answerList);

                            List rightAnswerList = new ArrayList<>();
                            for (int j = 0; j < arrayList.get(i).getRightAnsers().size(); j++) {
                                Map<String, Object> rightAnswerMap = new HashMap<>();
                                rightAnswerMap.put("answerID", arrayList.get(i).getRightAnsers().get(j).getAnswerID());
                                rightAnswerMap.put("content", arrayList.get(i).getRightAnsers().get(j).getContent());
                                rightAnswerMap.put("sign", arrayList.get(i).getRightAnsers().get(j).getSign());
                                rightAnswerMap.put("isright", arrayList.get(i).getRightAnsers().get(j).getIsright());
                                rightAnswerList.add(rightAnswerMap);
                            }
                            map.put("rightSelectContentList", rightAnswerList);

                            if (i >= statusList.size()) {
                                map.put("status", 0);
                            } else {
                                // Passes each question's current 0/1 so that the page opens with
                                // the caller's earlier picks already marked.
                                map.put("status", statusList.get(i));
                            }
                            list.add(map);
                        }
                        Gson gson = new Gson();
                        String json = gson.toJson(list);
                        //调用启动答案重新加载方法
                        webview.callHandler("getContentJson", json, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });

                    }
                } else {
                    // On a server failure, the message from the data field is shown and the screen
                    // closes without a result, so the caller gets RESULT_CANCELED.
                    AndroidUtils.Toast(HomeWorkChooseQuestionActivity.this, JsonUtils.getData(result));
                    HomeWorkChooseQuestionActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations only reach MyCallBack. The page then stays empty, and
                // saveQuestion's empty check closes the screen without a result.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_left:
                saveQuestion();
                break;

            case R.id.tv_right:
                // Counts the unchosen questions so that a select-all that would pass 80 can be
                // refused before the page is touched. With count 75, 6 unchosen is refused (81),
                // while 5 is allowed (80).
                int selectCount = 0;
                for (int i = 0; i < statusList.size(); i++) {
                    if (statusList.get(i) == 0) {
                        selectCount++;
                    }
                }
                if (isSelect == 1 && (selectCount + count) > 80){
                    AndroidUtils.Toast(HomeWorkChooseQuestionActivity.this, "当前选题已超过作业上限");
                } else {
                    // The page applies selectAll first, and only its reply updates native state.
                    // Each entry moving from 1 to 0 subtracts one, and each moving from 0 to 1
                    // adds one, before all entries are set to isSelect. isSelect and the label
                    // flip only after that.
                    webview.callHandler("selectAll", isSelect + "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            for (int i = 0; i < statusList.size(); i++) {
                                if (isSelect == 0) {
                                    if (statusList.get(i) == 1) {
                                        count--;
                                    }
                                } else {
                                    if (statusList.get(i) == 0) {
                                        count++;
                                    }
                                }
                                statusList.set(i, isSelect);
                            }
                            if (isSelect == 0) {
                                isSelect = 1;
                                rightTv.setText("选择全部");
                            } else {
                                isSelect = 0;
                                rightTv.setText("取消全部");
                            }
                            // For example, [1,0,1] with count 2 under select-all gives [1,1,1],
                            // count 3, and the label "cancel all".
                            countBtn.setText("继续选题  （" + count + "）");
                        }
                    });
                }
                break;

            // Confirming and backing out both return the selection through the same path.
            case R.id.btn_count:
                saveQuestion();
                break;

            default:
                break;
        }

    }


    //监听物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // saveQuestion finishes the activity on the press itself, and false is returned
            // without calling super.
            saveQuestion();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Returns the current selection to the caller with RESULT_OK and closes. Every index with
     * status 1 needs a loaded question in arrayList at that position, so before the questions
     * arrive it closes without a result and the caller keeps its selection.
     */
    private void saveQuestion() {
        if (arrayList.isEmpty()) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        // The full 0/1 list is returned so that the caller can reopen this screen with the same
        // picks.
        intent.putIntegerArrayListExtra("statusList", statusList);
        String ids = "";
        int number = 0;
        for (int i = 0; i < statusList.size(); i++) {
            if (statusList.get(i) == 1) {
                // Builds a comma-joined list of the chosen question ids in list order, then drops
                // the trailing comma. For example, ids 12 and 15 give "12,15" with number 2, while
                // no picks give "" and 0.
                ids = ids + arrayList.get(i).getQuestionID() + ",";
                number++;
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        intent.putExtra("ids", ids);
        intent.putExtra("number", number);
        setResult(RESULT_OK, intent);
        finish();
    }

}
