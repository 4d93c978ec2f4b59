/*
 * Shows one student's result for one homework: ids, name and avatar path come from the launching
 * intent, the header is filled at once, and a bundled HTML page is loaded into a bridged WebView.
 * Only when that page finishes loading is the student's detail requested from the server. On
 * success the parsed info object is stored in a field, then the score and time text views are
 * filled and the question list is flattened into plain maps and pushed as JSON to the page's
 * "getContentJson" handler.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.HomeWorkDetailForStudentInfo;
import com.ralridor.susuan.teacher.info.QuestionInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MathUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyHadlerCallBack;
import com.ralridor.susuan.teacher.utils.MyWebViewClient;
import com.ralridor.susuan.teacher.utils.WebSettingUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeWorkStudentDetailActivity extends BasicActivity {

    private ImageView leftImg, headImg, backgroundHeadView;
    private TextView titleTv, rateTv, timeMinTv, timeSecTv, personSubmitTv, personCountTv;
    private BridgeWebView webview;
    private HomeWorkDetailForStudentInfo homeWorkDetailForStudentInfo;
    /**
     * Both ids fall back to 0 when the bundle lacks them, and they are sent unchanged as the
     * request parameters in initData.
     */
    private long homeworkid, stulogid;
    private String name, headpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_student);
        // The starting intent must carry a Bundle under the "bundle" extra; the four values are
        // read from it before any view is set up.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        homeworkid = bundle.getLong("homeworkid", 0);
        stulogid = bundle.getLong("stulogid", 0);
        name = bundle.getString("name");
        headpath = bundle.getString("headpath");
        initview();
    }

    private void initview() {
        leftImg = findViewById(R.id.img_left);
        titleTv = findViewById(R.id.tv_title);
        headImg = findViewById(R.id.img_head);
        backgroundHeadView = findViewById(R.id.bg_head);
        webview = findViewById(R.id.webview);
        rateTv = findViewById(R.id.tv_homework_rate);
        timeMinTv = findViewById(R.id.tv_homework_time);
        timeSecTv = findViewById(R.id.tv_homework_time_sec);
        personSubmitTv = findViewById(R.id.tv_homework_person);
        personCountTv = findViewById(R.id.tv_homework_person_count);
        titleTv.setText(name);
        setHead();
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //配置js交互
        webview.setDefaultHandler(new MyHadlerCallBack(HomeWorkStudentDetailActivity.this));
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The same asset path is passed to WebSettingUtils below, so both must change together if
        // the page is renamed.
        webview.loadUrl("file:///android_asset/teacher_android_personalHomeworkDetails5.0.html");
        final WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);

        WebSettingUtils.webSetting("file:///android_asset/teacher_android_personalHomeworkDetails5.0.html", webSettings);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // These openFileChooser overloads are not overrides of the public WebChromeClient API; the
        // three- and two-argument forms just funnel into the one-argument form.
        webview.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile);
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The request starts here rather than in onCreate so the page's bridge handlers exist
            // before setH5 calls into it. Each time this callback fires, a fresh request is sent
            // and the page is filled again.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                initData();
            }
        });

        /**
         * js调用java
         */
        webview.registerHandler("onfocusNotify", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AndroidUtils.Toast(HomeWorkStudentDetailActivity.this, data);
            }
        });
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("homeworkid", homeworkid);
        map.put("stulogid", stulogid);
        Xutils.Get(HomeWorkStudentDetailActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_STUDENT_DETAIL_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The parsed object must be stored before setDataToView and setH5 run, since both
                // read it from this field rather than taking a parameter.
                homeWorkDetailForStudentInfo = JsonUtils.getHomeWorkDetailForStudentInfo(result);
                setDataToView();
                setH5();
            }

            // The error, cancel and finish overrides only delegate to MyCallBack, so a failed
            // request leaves the views and the page empty.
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

    private void setH5() {
        // Each question becomes one map with the keys content, flag, questionTypeId, answers,
        // rightSelectContentList and submitAnswer, in the list's order.
        ArrayList<QuestionInfo> questionInfoArrayList = homeWorkDetailForStudentInfo.getQuestionResultList();
        ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
        for (int i = 0; i < questionInfoArrayList.size(); i++) {
            Map<String, Object> mapQuestion = new HashMap<>();
            mapQuestion.put("content", questionInfoArrayList.get(i).getContent());
            // flag is the correctness of the student's submitted answer, not of any single option.
            mapQuestion.put("flag", questionInfoArrayList.get(i).getUserSubmietAnswer().getIsright());
            mapQuestion.put("questionTypeId", questionInfoArrayList.get(i).getTypeID());
            //答案内容列表
            List<Map<String, Object>> mapAnswerList = new ArrayList<>();
            for (int j = 0; j < questionInfoArrayList.get(i).getAnswers().size(); j++) {
                Map<String, Object> mapAnswer = new HashMap<>();
                mapAnswer.put("answerID", questionInfoArrayList.get(i).getAnswers().get(j).getAnswerID());
                mapAnswer.put("content", questionInfoArrayList.get(i).getAnswers().get(j).getContent());
                mapAnswer.put("sign", questionInfoArrayList.get(i).getAnswers().get(j).getSign());
                mapAnswer.put("isright", questionInfoArrayList.get(i).getAnswers().get(j).getIsright());
                mapAnswerList.add(mapAnswer);
            }
            mapQuestion.put("answers", mapAnswerList);
            //正确答案列表
            List<Map<String, Object>> mapRightAnswerList = new ArrayList<>();
            for (int k = 0; k < questionInfoArrayList.get(i).getRightAnsers().size(); k++) {
                Map<String, Object> mapRightAnswer = new HashMap<>();
                // Right answers are renamed for the page: the answer's content goes out as
                // answerContentHtml and its sign as answerContent, so the page reads these keys,
                // not the names used in the answers list above.
                mapRightAnswer.put("answerID", questionInfoArrayList.get(i).getRightAnsers().get(k).getAnswerID());
                mapRightAnswer.put("answerContentHtml", questionInfoArrayList.get(i).getRightAnsers().get(k).getContent());
                mapRightAnswer.put("answerContent", questionInfoArrayList.get(i).getRightAnsers().get(k).getSign());
                mapRightAnswerList.add(mapRightAnswer);
            }
            mapQuestion.put("rightSelectContentList", mapRightAnswerList);

            //用户提交的答案：选择题为选项列表
            if (questionInfoArrayList.get(i).getTypeID() == 1) {
                List<Map<String, Object>> userSubmitSelectAnswerList = new ArrayList<>();
                for (int l = 0; l < questionInfoArrayList.get(i).getSelectContentList().size(); l++) {
                    Map<String, Object> userSubmitSelectAnswer = new HashMap<>();
                    // Selected options arrive with answerContent and answerContentHtml, which are
                    // re-keyed here as sign and signContent to match the answers list's naming.
                    userSubmitSelectAnswer.put("sign", questionInfoArrayList.get(i).getSelectContentList().get(l).getAnswerContent());
                    userSubmitSelectAnswer.put("signContent", questionInfoArrayList.get(i).getSelectContentList().get(l).getAnswerContentHtml());
                    userSubmitSelectAnswerList.add(userSubmitSelectAnswer);
                }
                mapQuestion.put("submitAnswer", userSubmitSelectAnswerList);
            } else if (questionInfoArrayList.get(i).getTypeID() == 3) {
                mapQuestion.put("submitAnswer", questionInfoArrayList.get(i).getUserSubmietAnswer().getContent());
            } else {
                mapQuestion.put("submitAnswer", "");
            }
            mapArrayList.add(mapQuestion);
        }
        // The whole list goes as one JSON string; whatever the page returns to the empty callback
        // is ignored.
        webview.callHandler("getContentJson", new Gson().toJson(mapArrayList), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

    }

    /**
     * 设置数据
     */
    private void setDataToView() {
        int right = homeWorkDetailForStudentInfo.getHomeworkBackInfo().getRightCount();
        int error = homeWorkDetailForStudentInfo.getHomeworkBackInfo().getErrorCount();
        // The length is treated as milliseconds. For example, 125000 gives 125000 / 60000 = 2
        // minutes and (125000 % 60000) / 1000 = 5 seconds, and any leftover milliseconds are
        // dropped.
        int time = homeWorkDetailForStudentInfo.getHomeworkBackInfo().getLength();
        int timeMin = time / 60000;
        int timeSec = (time % 60000) / 1000;
        // The rate is computed from right answers over right plus error, so unanswered questions
        // do not count in the total.
        rateTv.setText("" + MathUtils.getRate(0, right, right + error));
        timeMinTv.setText("" + timeMin);
        // The seconds view gets a leading apostrophe, so with the example above the two views read
        // "2" and "'5".
        timeSecTv.setText("'" + timeSec);
        // Shown as a fraction across two views: 7 right and 3 wrong display as "7" and "/10".
        personSubmitTv.setText("" + right);
        personCountTv.setText("/" + (right + error));
    }

    private void setHead() {
        // The avatar is cropped to 50 dp square with a corner radius of (int) sqrt(80*80*2) = 113
        // dp. While loading, and if the path fails, the default user image is shown.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px((int) Math.sqrt(80 * 80 * 2)))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.pk_img_user)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.pk_img_user)//加载失败后默认显示图片
                .build();
        x.image().bind(headImg, headpath, imageOptions);

        // The same path is bound a second time into a 20 dp view with radius sqrt(0) = 0, so its
        // corners stay square, and the "none" image stands in while loading or on failure.
        ImageOptions imageOptions2 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(20), DensityUtil.dip2px(20))
                .setRadius(DensityUtil.dip2px((int) Math.sqrt(0 * 0 * 2)))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.none)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.none)//加载失败后默认显示图片
                .build();
        x.image().bind(backgroundHeadView, headpath, imageOptions2);
    }
}
