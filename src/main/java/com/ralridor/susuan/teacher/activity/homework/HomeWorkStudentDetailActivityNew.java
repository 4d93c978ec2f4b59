/*
 * Shows one student's result for a homework. A local HTML page in a bridged WebView lists the
 * questions, while native views show the score rate, time taken and right/total counts, and a
 * button gives or withdraws a red flower. onCreate reads the ids, name and flower state from the
 * intent bundle, then initview wires the views and the page. Once the page finishes loading,
 * initData fetches the detail and fills tab 1. Either tab redraws from the stored
 * homeWorkDetailForStudentInfo through setTextView, setDataToView and setH5. The flower field is
 * shared by setFlower and sendFlower to track the current state between requests.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.AnswerInfo;
import com.ralridor.susuan.teacher.info.HomeWorkDetailForStudentInfo;
import com.ralridor.susuan.teacher.info.QuestionInfo;
import com.ralridor.susuan.teacher.info.SelectContent;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MathUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyHadlerCallBack;
import com.ralridor.susuan.teacher.utils.MyWebViewClient;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWorkStudentDetailActivityNew extends BasicActivity implements View.OnClickListener{

    private ImageView leftImg,flowerImg;
    private TextView titleTv,rateTv,timeMinTv,timeSecTv,personSubmitTv,personCountTv,homeworkTv1,homeworkTv2;
    private LinearLayout homeworkDetailView,noDataView;
    private BridgeWebView webview;
    private Button sendFlowerBtn;

    /**
     * Both ids come from the bundle, default to 0 when the key is absent, and are sent with the
     * detail request and the flower request.
     */
    private long homeworkid;
    private long stulogid;
    private String name;
    /**
     * After setFlower runs, this is 2 while the flower is shown as given and 1 otherwise;
     * sendFlower reads it to pick the value to request.
     */
    private int flower;
    /**
     * Stays null until the first successful detail response, so the tab and flower clicks skip
     * their work before then; a later success replaces it.
     */
    private HomeWorkDetailForStudentInfo homeWorkDetailForStudentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_student_new);
        // Extras arrive wrapped in a nested Bundle under the key "bundle", not as top-level intent
        // extras.
        Bundle bundle=this.getIntent().getBundleExtra("bundle");
        homeworkid=bundle.getLong("homeworkid",0);
        stulogid=bundle.getLong("stulogid",0);
        name=bundle.getString("name");
        // getInt yields 0 when the key is missing, and any value but 2 is drawn as not given at
        // the setFlower call below.
        flower=bundle.getInt("flower");
        initview();
    }

    private void initview() {
        leftImg=findViewById(R.id.img_left);
        titleTv=findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);
        rateTv=findViewById(R.id.tv_homework_rate);
        timeMinTv=findViewById(R.id.tv_homework_time);
        timeSecTv=findViewById(R.id.tv_homework_time_sec);
        personSubmitTv=findViewById(R.id.tv_homework_person);
        personCountTv=findViewById(R.id.tv_homework_person_count);
        homeworkTv1=findViewById(R.id.tv_homework_1);
        homeworkTv2=findViewById(R.id.tv_homework_2);
        homeworkDetailView=findViewById(R.id.view_homework_detail);
        noDataView=findViewById(R.id.view_homework_nodata);
        sendFlowerBtn=findViewById(R.id.btn_send_flower);
        flowerImg=findViewById(R.id.img_flower);
        titleTv.setText(name);
        leftImg.setOnClickListener(this);
        homeworkTv1.setOnClickListener(this);
        homeworkTv2.setOnClickListener(this);
        sendFlowerBtn.setOnClickListener(this);
        // Receives page messages that are sent without a registered handler name.
        webview.setDefaultHandler(new MyHadlerCallBack(this));
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl("file:///android_asset/teacher_android_personalHomeworkDetails5.0.html");

        WebSettings webSettings=webview.getSettings();
        webSettings.setUseWideViewPort(true); // 关键点
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(false); // 不支持缩放
        // The page script and the bridge both need JavaScript, so this must stay on.
        webSettings.setJavaScriptEnabled(true);

        // Example: an incoming flower of 2 calls setFlower(1), which shows the flower image and
        // the cancel label and stores 2; an incoming 0 or 1 calls setFlower(2) and stores 1.
        if(flower==2){setFlower(1);}else{setFlower(2);}

        webview.setOnLongClickListener(new View.OnLongClickListener() { // 夭折长按事件。

            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so WebView's own long-press
                // handling does not run.
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient()
        {
            // The two longer forms only forward to the one-argument form, so all three paths end
            // the same way.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture)
            {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
            {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                // The longer forms end here: the screen has no file to offer, so the page gets none.
                uploadMsg.onReceiveValue(null);
            }
        });
        webview.setWebViewClient(new MyWebViewClient(webview){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers unchanged to MyWebViewClient's handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The detail fetch starts only after the page has loaded, so setH5 later pushes
                // its JSON into a loaded page.
                initData();
            }
        });

        webview.registerHandler("onfocusNotify", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows whatever text the page sends as a toast; the page's callback is never
                // invoked.
                AndroidUtils.Toast(HomeWorkStudentDetailActivityNew.this,data);
            }

        });
    }

    /**
     * Fetches both result sets in one request. On success it always shows set 1 under the first
     * tab, whichever tab was last picked. Errors and cancels only run the base callback, so the
     * views keep their layout defaults.
     */
    private void initData() {
        Map<String, Object> params=new HashMap<>();
        params.put("homeworkid",homeworkid);
        params.put("stulogid",stulogid);
        Xutils.Get(this, MyInterface.URL+MyInterface.URL_HOMEWORK_STUDENT_DETAIL_V2_INTERFACE,params,new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Both result sets are parsed at once; the tabs later choose between them without
                // another request.
                homeWorkDetailForStudentInfo = JsonUtils.getHomeWorkDetailForStudentInfo(result);
                setTextView(1);
                setDataToView(1);
                setH5(1);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
            }
        });
    }

    /**
     * Turns the chosen result set into a list of plain maps, serialises it with Gson and hands it
     * to the page's "getContentJson" handler. Index 1 picks the first list and any other value the
     * second.
     */
    private void setH5(int index) {
        List<QuestionInfo> list;
        if(index==1){
            list=homeWorkDetailForStudentInfo.getQuestionResultList();
        }else{
            list=homeWorkDetailForStudentInfo.getQuestionResultList2();
        }
        // A missing list is sent as an empty JSON array, so the page still receives a valid call.
        if(list==null){
            list=new ArrayList<QuestionInfo>();
        }

        List<Map<String, Object>> questionList = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> strMap = new HashMap<String, Object>();
            strMap.put("content", list.get(i).getContent());
            // The question's flag is taken from the student's submitted answer, not from the
            // question itself.
            strMap.put("flag", list.get(i).getUserSubmietAnswer()
                    .getIsright());
            strMap.put("questionTypeId", list.get(i).getTypeID());
            List<Map<String, Object>> answerList = new ArrayList<Map<String, Object>>();
            for (int k = 0; k < list.get(i).getAnswers().size(); k++) {
                Map<String, Object> answerMap = new HashMap<String, Object>();
                answerMap.put("answerID", list.get(i).getAnswers().get(k).getAnswerID());
                answerMap.put("content", list.get(i).getAnswers().get(k).getContent());
                answerMap.put("sign", list.get(i).getAnswers().get(k).getSign());
                answerMap.put(
                        "isright",
                        list.get(i).getAnswers().get(k)
                                .getIsright());
                answerList.add(answerMap);
            }
            strMap.put("answers", answerList);
            List<Map<String, Object>> rightSelectContentList = new ArrayList<Map<String, Object>>();
            // Correct answers use different keys: answerContentHtml holds the answer's content and
            // answerContent holds its sign.
            for (int j = 0; j < list.get(i).getRightAnsers()
                    .size(); j++) {
                Map<String, Object> contentMap = new HashMap<String, Object>();
                contentMap.put("answerID", list.get(i).getRightAnsers().get(j).getAnswerID());
                contentMap.put("answerContentHtml", list.get(i).getRightAnsers().get(j).getContent());
                contentMap.put("answerContent", list.get(i).getRightAnsers().get(j).getSign());
                rightSelectContentList.add(contentMap);
            }
            strMap.put("rightSelectContentList", rightSelectContentList);
            // The type of submitAnswer depends on typeID: type 1 sends a list of sign/signContent
            // maps from the select list, type 3 sends the submitted content string, and every
            // other type sends an empty string.
            if (list.get(i).getTypeID() == 1) {
                List<Map<String, Object>> select = new ArrayList<Map<String, Object>>();
                for (int j = 0; j < list.get(i).getSelectContentList()
                        .size(); j++) {
                    Map<String, Object> contentMap = new HashMap<String, Object>();

                    contentMap.put("sign", list.get(i).getSelectContentList()
                            .get(j).getAnswerContent());
                    contentMap.put(
                            "signContent",
                            list.get(i).getSelectContentList()
                                    .get(j).getAnswerContentHtml());
                    select.add(contentMap);
                }
                strMap.put("submitAnswer", select);
            } else if (list.get(i).getTypeID() == 3) {
                strMap.put("submitAnswer", list.get(i)
                        .getUserSubmietAnswer().getContent());
            } else {
                strMap.put("submitAnswer", "");
            }
            questionList.add(strMap);
        }
        // The page's reply is ignored; the call only delivers data.
        webview.callHandler("getContentJson",new Gson().toJson(questionList), new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

            }
        });
    }

    /**
     * Fills the native summary for one result set. Index 1 reads the plain getters and any other
     * index reads the ones ending in 2. Each branch also switches between the detail view and the
     * no-data view.
     */
    private void setDataToView(int index) {
        if(index==1){
            int right=homeWorkDetailForStudentInfo.getHomeworkBackInfo().getRightCount();
            int error=homeWorkDetailForStudentInfo.getHomeworkBackInfo().getErrorCount();
            int time=homeWorkDetailForStudentInfo.getHomeworkBackInfo().getLength();
            // The length is split as milliseconds. For example, 125000 gives 125000/60000 = 2
            // minutes and (125000%60000)/1000 = 5 seconds, shown as "2" and "'5".
            int timeMin=time/(60*1000);
            int timeSec=(time%(60*1000))/1000;
            // The denominator is right+error. For example, 8 right and 2 wrong show "8" and "/10"
            // below.
            rateTv.setText(""+MathUtils.getRate(0,right,right+error));
            timeMinTv.setText(""+timeMin);
            timeSecTv.setText("'"+timeSec);
            personSubmitTv.setText(""+right);
            personCountTv.setText("/"+(right+error));

            // Visibility follows whether the question list has entries, not the counts above, so
            // non-zero counts with an empty list still show the no-data view.
            if(homeWorkDetailForStudentInfo.getQuestionResultList()!=null&&homeWorkDetailForStudentInfo.getQuestionResultList().size()>0){
                homeworkDetailView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }else{
                homeworkDetailView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }else{
            // Same steps as above, using the second set's count and length getters.
            int right=homeWorkDetailForStudentInfo.getHomeworkBackInfo().getRightCount2();
            int error=homeWorkDetailForStudentInfo.getHomeworkBackInfo().getErrorCount2();
            int time=homeWorkDetailForStudentInfo.getHomeworkBackInfo().getLength2();
            int timeMin=time/(60*1000);
            int timeSec=(time%(60*1000))/1000;
            rateTv.setText(""+MathUtils.getRate(0,right,right+error));
            timeMinTv.setText(""+timeMin);
            timeSecTv.setText("'"+timeSec);
            personSubmitTv.setText(""+right);
            personCountTv.setText("/"+(right+error));

            if(homeWorkDetailForStudentInfo.getQuestionResultList2()!=null&&homeWorkDetailForStudentInfo.getQuestionResultList2().size()>0){
                homeworkDetailView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }else{
                homeworkDetailView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back arrow only closes this screen; nothing is saved.
            case R.id.img_left:
                finish();
                break;
            // Tab order: highlight first, then the native summary, then the page. Each step reads
            // the already loaded info and does not fetch again, so a tab does nothing until the
            // info has loaded.
            case R.id.tv_homework_1:
                if(homeWorkDetailForStudentInfo==null){break;}
                setTextView(1);
                setDataToView(1);
                setH5(1);
                break;
            case R.id.tv_homework_2:
                if(homeWorkDetailForStudentInfo==null){break;}
                setTextView(2);
                setDataToView(2);
                setH5(2);
                break;
            case R.id.btn_send_flower:
                // The request names the homework from the loaded info, so the button waits for it.
                if(homeWorkDetailForStudentInfo==null){break;}
                sendFlower();
                break;
        }
    }

    /**
     * Colours the selected tab blue and the other gray; index 1 selects the first tab and any
     * other value the second.
     */
    private void setTextView(int index) {
        if(index==1){
            homeworkTv1.setTextColor(getResources().getColor(R.color.blue));
            homeworkTv2.setTextColor(getResources().getColor(R.color.gray));
        }else{
            homeworkTv1.setTextColor(getResources().getColor(R.color.gray));
            homeworkTv2.setTextColor(getResources().getColor(R.color.blue));
        }
    }
    /**
     * Requests the opposite of the current flower state and updates the button only after the
     * server reports success.
     */
    private void sendFlower() {
        Map<String,Object>params=new HashMap<>();
        params.put("homeworkId",homeworkid);
        params.put("stulogId", stulogid);
        // Reads from the loaded info, which is why the click handler checks it for null first.
        params.put("homeworkName",homeWorkDetailForStudentInfo.getHomeworkBackInfo().getHomeworkName());
        params.put("stuName",name);
        // Example: with flower at 2 (flower shown) the request sends 1; with flower at 1 it sends
        // 2.
        if(flower==2){
            params.put("flower",1);
        }else{
            params.put("flower",2);
        }
        Xutils.Post(this, MyInterface.URL + "teacherqudata/setflower", params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On success, setFlower(flower) flips the display. With flower at 1, setFlower(1)
                // shows the flower and stores 2; with flower at 2, setFlower(2) restores the plain
                // image and stores 1. A failed reply only shows the server's message, and errors
                // and cancels leave the state as it was.
                if(JsonUtils.getSuccess(result)){
                    setFlower(flower);
                }else {
                    AndroidUtils.Toast(HomeWorkStudentDetailActivityNew.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
            }
        });
    }

    /**
     * Only flow == 1 selects the given look. Every other value, including 0, selects the not-given
     * look. The stored flower is set to the opposite number of flow's branch so the next request
     * flips it.
     */
    private void setFlower(int flow) {
       if(flow==1){
           flowerImg.setImageResource(R.mipmap.flower);
           sendFlowerBtn.setText("取消小红花");
           flower=2;
       }else{
           flowerImg.setImageResource(R.mipmap.flower_pre);
           sendFlowerBtn.setText("发放小红花");
           flower=1;
       }
    }
}
