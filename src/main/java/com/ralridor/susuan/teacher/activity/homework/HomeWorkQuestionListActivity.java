/*
 * Shows a set of homework questions in a bundled local HTML page inside a JS-bridge WebView, lets
 * the page replace or delete single questions, and passes the final set on to the class-choosing
 * screen. onCreate reads the serialized question data and pass-through values from the "bundle"
 * extra. When the page finishes loading, initData parses that data once into arrayList, turns it
 * into maps and pushes the JSON to the page's "getContentJson" handler. The "replaceQuestionFn"
 * and "deleteQuestionFn" handlers edit arrayList in place, so the next button always sends the ids
 * arrayList holds at that moment, while count keeps the total shown on the button.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.net.Uri;
import android.os.Bundle;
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
import com.ralridor.susuan.teacher.info.AnswerInfo;
import com.ralridor.susuan.teacher.info.HomeWorkQuestionListInfo;
import com.ralridor.susuan.teacher.info.QuestionInfo;
import com.ralridor.susuan.teacher.info.SelectContent;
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

public class HomeWorkQuestionListActivity extends BasicActivity implements View.OnClickListener {

    private ImageView leftImg;
    private TextView titleTv;
    private BridgeWebView webview;
    /**
     * Raw question JSON from the launching intent; it is parsed only inside initData, after the
     * page has loaded.
     */
    private String data = "";
    private int style;
    /**
     * Carried unchanged from the incoming bundle into the bundle for HomeWorkChooseClassActivity.
     */
    private String selectjson;
    /**
     * Also passed straight through to HomeWorkChooseClassActivity under the same key.
     */
    private int genre;
    private Button nextBtn;
    /**
     * Knowledge points, each holding its own question list; the bridge handlers change it in
     * place, and whether it is empty decides if initData still has work to do.
     */
    ArrayList<HomeWorkQuestionListInfo> arrayList = new ArrayList<HomeWorkQuestionListInfo>();
    /**
     * Question total for the button label: raised once per question in initData and lowered once
     * per delete call.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_question_list);
        // The launching intent must carry a Bundle under "bundle"; if it does not, the getString
        // call on the next line throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        data = bundle.getString("data");
        selectjson = bundle.getString("selectjson");
        style = bundle.getInt("style");
        genre = bundle.getInt("genre");
        initview();
    }

    private void initview() {
        leftImg = findViewById(R.id.img_left);
        titleTv = findViewById(R.id.tv_title);
        titleTv.setText("浏览习题");
        webview = findViewById(R.id.webview);
        nextBtn = findViewById(R.id.btn_next);

        leftImg.setOnClickListener(this);
        nextBtn.setOnClickListener(this);


        // Bridge messages from the page that name no registered handler go to this default
        // handler.
        webview.setDefaultHandler(new MyHadlerCallBack(this));
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl("file:///android_asset/teacher_android_setAndEditHomework5.0.html");
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        WebSettingUtils.webSetting("file:///android_asset/teacher_android_setAndEditHomework5.0.html", webSettings);

        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The two- and three-argument openFileChooser forms both delegate to the one-argument
        // form, whose body is empty.
        webview.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }
        });

        webview.setWebViewClient(new MyWebViewClient(webview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page data is sent only after loading finishes, because callHandler needs the
                // page's bridge script to be ready; if onPageFinished fires again, the empty-list
                // check in initData prevents a second parse.
                initData();
            }
        });

        /**
         * 替换习题
         */
        webview.registerHandler("replaceQuestionFn", new BridgeHandler() {

            // Reads questionId and pointId from the page message; a missing key leaves the value
            // as "", and malformed JSON is only logged, so both values stay "" and the request
            // below is still sent.
            @Override
            public void handler(String data, CallBackFunction function) {
                String pointId = "";
                String questionId = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("questionId")) {
                        questionId = jsonObject.getString("questionId");
                    } else {
                        questionId = "";
                    }
                    if (jsonObject.has("pointId")) {
                        pointId = jsonObject.getString("pointId");
                    } else {
                        pointId = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("subjectid",pointId);
                String idList = "";
                // Collects the ids of every question now under the chosen point into a
                // comma-joined string, e.g. questions 5, 7 and 9 under point "12" give "5,7,9,"
                // and then "5,7,9" once the trailing comma is cut.
                if(arrayList.size() > 0){
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (pointId.equals("" + arrayList.get(i).getSubjectId())) {
                            for (int j = 0; j < arrayList.get(i).getQuestionList().size(); j++) {
                                idList = idList + (arrayList.get(i).getQuestionList().get(j)).getQuestionID()+",";
                            }
                        }
                    }
                    if(idList.length() > 0){
                        idList = idList.substring(0,idList.length() - 1);
                    }
                }
                parameter.put("questionids",idList);
                // Final copies are kept so the asynchronous success callback can match the same
                // point and question after the request returns.
                final String finalPintId = pointId;
                final String finalQuestionId = questionId;
                Xutils.Post(HomeWorkQuestionListActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_REPLACE_QUESTION_INTERFACE, parameter, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The server reply is parsed into a single QuestionInfo that takes the
                        // place of the old question.
                        QuestionInfo questionInfo = JsonUtils.getQuestion(result);

                        // Every entry whose point id and question id both match is overwritten
                        // with the new question; the swap is one-for-one, so count and the button
                        // label stay the same.
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (finalPintId.equals("" + arrayList.get(i).getSubjectId())) {
                                for (int j = 0; j < arrayList.get(i).getQuestionList().size(); j++) {
                                    if(finalQuestionId.equals("" + arrayList.get(i).getQuestionList().get(j).getQuestionID())){
                                        arrayList.get(i).getQuestionList().set(j,questionInfo);
                                    }
                                }
                            }
                        }

                        // Builds the same map shape that initData sends for each question, so the
                        // page can render the replacement like any other question; here the right
                        // answers come from getRightAnsers rather than getSelectContentList.
                        Map<String, Object> parameter = new HashMap<>();
                        parameter.put("content", questionInfo.getContent());
                        parameter.put("correctRatio", questionInfo.getAccuracy());
                        parameter.put("questionId", questionInfo.getQuestionID());
                        parameter.put("questionTypeId", questionInfo.getTypeID());

                        List<Map<String, Object>> answerslist = new ArrayList<>();
                        for (int k = 0; k < questionInfo.getAnswers().size(); k++) {
                            Map<String, Object> answers = new HashMap<>();
                            answers.put("answerID", questionInfo.getAnswers().get(k).getAnswerID());
                            answers.put("content", questionInfo.getAnswers().get(k).getContent());
                            answers.put("sign", questionInfo.getAnswers().get(k).getSign());
                            answers.put("isright", questionInfo.getAnswers().get(k).getIsright());
                            answerslist.add(answers);
                        }
                        parameter.put("answers", answerslist);

                        List<Map<String, Object>> rightSelectContentList = new ArrayList<>();
                        for (int k = 0; k < questionInfo.getRightAnsers().size(); k++) {
                            Map<String, Object> selectList = new HashMap<>();
                            selectList.put("answerID", questionInfo.getRightAnsers().get(k).getAnswerID());
                            // For type 1 the answer's sign goes into answerContent; for type 3 and
                            // every other type the content is used for both fields.
                            if (questionInfo.getTypeID() == 1) {
                                selectList.put("answerContentHtml", questionInfo.getRightAnsers().get(k).getContent());
                                selectList.put("answerContent", questionInfo.getRightAnsers().get(k).getSign());
                            } else if (questionInfo.getTypeID() == 3) {
                                selectList.put("answerContentHtml", questionInfo.getRightAnsers().get(k).getContent());
                                selectList.put("answerContent", questionInfo.getRightAnsers().get(k).getContent());
                            } else {
                                selectList.put("answerContentHtml", questionInfo.getRightAnsers().get(k).getContent());
                                selectList.put("answerContent", questionInfo.getRightAnsers().get(k).getContent());
                            }
                            rightSelectContentList.add(selectList);
                        }
                        parameter.put("rightSelectContentList", rightSelectContentList);
                        Gson gson = new Gson();
                        String gsonString = gson.toJson(parameter);
                        // Sends the serialized replacement back to the page through the callback
                        // it supplied with its request.
                        function.onCallBack(gsonString);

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
        });

        /**
         * 删除习题
         */
        webview.registerHandler("deleteQuestionFn", new BridgeHandler() {

            // Parses the message the same way as the replace handler: missing keys or bad JSON
            // leave the ids as "", and in that case nothing matches.
            @Override
            public void handler(String data, CallBackFunction function) {
                String pointId = "";
                String questionId = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("questionId")) {
                        questionId = jsonObject.getString("questionId");
                    } else {
                        questionId = "";
                    }
                    if (jsonObject.has("pointId")) {
                        pointId = jsonObject.getString("pointId");
                    } else {
                        pointId = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Removes matching questions from the point's list in place; the point entry
                // itself stays even when its list becomes empty.
                if(arrayList.size() > 0){
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (pointId.equals("" + arrayList.get(i).getSubjectId())) {
                            for (int j = 0; j < arrayList.get(i).getQuestionList().size(); j++) {
                                if(questionId.equals("" + arrayList.get(i).getQuestionList().get(j).getQuestionID())){
                                    arrayList.get(i).getQuestionList().remove(j);
                                }
                            }
                        }
                    }
                }
                // The total drops by one on every call, whether or not a question was actually
                // removed above.
                count = count - 1;
                nextBtn.setText("选择班群（" + count + "题）");

            }
        });

    }

    /**
     * Runs only while arrayList is empty, so a repeated onPageFinished neither adds the questions
     * again nor inflates count.
     */
    private void initData() {
        if (arrayList.size() <= 0) {
            arrayList.addAll(JsonUtils.getQuestionList(data));
            List<Map<String, Object>> list = new ArrayList<>();

            // Turns each knowledge point into a map of pointId, pointName and questionList; each
            // question becomes a map of content, ratio, ids, answers and rightSelectContentList in
            // the shape the page expects.
            for (int i = 0; i < arrayList.size(); i++) {
                HomeWorkQuestionListInfo homeWorkQuestionListInfo = arrayList.get(i);
                Map<String, Object> map = new HashMap<>();
                map.put("pointId", homeWorkQuestionListInfo.getSubjectId());
                map.put("pointName", homeWorkQuestionListInfo.getSubjectName());
                ArrayList<QuestionInfo> questionList = homeWorkQuestionListInfo.getQuestionList();

                List<Map<String, Object>> questionMapList = new ArrayList<>();
                for (int j = 0; j < questionList.size(); j++) {
                    Map<String, Object> questioninfo = new HashMap<>();
                    questioninfo.put("content", questionList.get(j).getContent());
                    questioninfo.put("correctRatio", questionList.get(j).getAccuracy());
                    questioninfo.put("questionId", questionList.get(j).getQuestionID());
                    questioninfo.put("questionTypeId", questionList.get(j).getTypeID());
                    List<Map<String, Object>> answerslist = new ArrayList<>();
                    for (int k = 0; k < questionList.get(j).getAnswers().size(); k++) {
                        Map<String, Object> answers = new HashMap<>();
                        answers.put("answerID", questionList.get(j).getAnswers().get(k).getAnswerID());
                        answers.put("content", questionList.get(j).getAnswers().get(k).getContent());
                        answers.put("sign", questionList.get(j).getAnswers().get(k).getSign());
                        answers.put("isright", questionList.get(j).getAnswers().get(k).getIsright());
                        answerslist.add(answers);
                    }

                    questioninfo.put("answers", answerslist);
                    List<Map<String, Object>> rightSelectContentList = new ArrayList<>();
                    // Right answers for questions loaded at start come from getSelectContentList,
                    // whose entries already carry both the HTML and the plain answer content.
                    for (int k = 0; k < questionList.get(j).getSelectContentList().size(); k++) {
                        Map<String, Object> selectList = new HashMap<>();
                        selectList.put("answerID", questionList.get(j).getSelectContentList().get(k).getAnswerID());
                        selectList.put("answerContentHtml", questionList.get(j).getSelectContentList().get(k).getAnswerContentHtml());
                        selectList.put("answerContent", questionList.get(j).getSelectContentList().get(k).getAnswerContent());
                        rightSelectContentList.add(selectList);
                    }
                    questioninfo.put("rightSelectContentList", rightSelectContentList);

                    questionMapList.add(questioninfo);
                    // One step per question across all points, e.g. two points with 3 and 2
                    // questions give a label of 5.
                    count = count + 1;
                }
                map.put("questionList", questionMapList);
                list.add(map);
            }
            nextBtn.setText("选择班群（" + count + "题）");

            // Pushes the full list to the page as JSON; whatever the page sends back is ignored.
            webview.callHandler("getContentJson", new Gson().toJson(list), new CallBackFunction() {

                @Override
                public void onCallBack(String data) {

                }

            });
        }
    }

    @Override
    public void onClick(View view) {
        // The back image closes this screen, and the next button passes the current selection on.
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_next:
                // With no knowledge points loaded the button does nothing, since there is nothing
                // to send.
                if(arrayList.size() > 0){
                    // parentAll is taken from the first point only.
                    String parentAll = arrayList.get(0).getParentAll();
                    String questionids = "";
                    String knowledge = "";
                    // Joins point names and question ids with commas and cuts the trailing comma,
                    // e.g. points "A" (ids 3, 4) and "B" (id 8) give questionids "3,4,8" and
                    // knowledge "A,B"; a point with no questions left still adds its name.
                    for (int i = 0; i < arrayList.size(); i++) {
                        knowledge = knowledge + arrayList.get(i).getSubjectName() + ",";
                        for (int j = 0; j < arrayList.get(i).getQuestionList().size(); j++) {
                            QuestionInfo questionInfo = arrayList.get(i).getQuestionList().get(j);
                            questionids = questionids + questionInfo.getQuestionID() + ",";
                        }
                    }
                    if (questionids.length() > 0) {
                        questionids = questionids.substring(0, questionids.length() - 1);
                    }
                    if (knowledge.length() > 0) {
                        knowledge = knowledge.substring(0, knowledge.length() - 1);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("genre", genre);
                    bundle.putString("questionids", questionids);
                    bundle.putString("knowledge", knowledge);
                    bundle.putString("parentAll", parentAll);
                    bundle.putString("selectjson", selectjson);
                    // Opens HomeWorkChooseClassActivity with ids and names built from arrayList as
                    // it stands after any replacements or deletions.
                    AndroidUtils.gotoActivity(HomeWorkQuestionListActivity.this, HomeWorkChooseClassActivity.class, true, bundle);
                }

                break;
        }
    }
}
