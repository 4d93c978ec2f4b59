/*
 * Shows a class group's details through three independent requests. The group-info request, keyed
 * by teamId, fills the header and the month range and then starts the flower-ranking request; a
 * second request fills a participation count; a third fetches chart data that is pushed into a
 * bundled HTML page inside a JS-bridge WebView. The two month labels are shared state: the pickers
 * write them as yyyy-MM text, and initData reads them back and converts them to milliseconds for
 * the ranking query. dataBeans stays null until the group info arrives, so each path that uses it
 * either checks for null or runs from that callback.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.adapter.MemberAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.bean.ClusteredInfo;
import com.ralridor.susuan.teacher.bean.FlowerRank;
import com.ralridor.susuan.teacher.bean.ListHeight;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.session.SessionHelper;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyHadlerCallBack;
import com.ralridor.susuan.teacher.utils.MyWebViewClient;
import com.ralridor.susuan.teacher.utils.NimUtils;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.WebSettingUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ClusterDetailActivity extends BasicActivity implements View.OnClickListener {
    private TextView startTime, endTime, className, memberNum, teamId, sum;
    private ImageView chatWindow, back, discussHeader;
    private ListView listView;
    private MemberAdapter adapter;
    private TextView title;
    /**
     * Set only in initContent's success callback. It supplies the uuid for the ranking query and
     * the team id for the chat and info buttons.
     */
    private ClusteredInfo.DataBean dataBeans;
    /**
     * initData refills this same instance in place rather than reassigning it, because this is the
     * list handed to the adapter's constructor.
     */
    private List<FlowerRank.DataBean> flowerRankList = new ArrayList<>();
    /**
     * Both pickers choose only a year and a month. They are built once in initView and shown from
     * onClick.
     */
    private TimePickerView start, end;
    private BridgeWebView bridgeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluster_detail);
        // initView must run first because the three later calls write to the views it looks up.
        initView();
        initContent();
        initSum();
        initH5();
    }

    /**
     * Asks for the count of members who joined the match, using the "uuId" extra as discussUuid,
     * and writes that count into the sum label. A failed response or a network error leaves the
     * label unchanged.
     */
    private void initSum() {
        Map<String, Object> map = new HashMap<>();
        map.put("discussUuid", getIntent().getStringExtra("uuId"));
        Xutils.Get(this, MyInterface.URL + "match/countJoinMatchMembers", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    sum.setText("班群已有" + JsonUtils.getData(result) + "人参加衢州口算竞赛");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }

    /**
     * Fetches chart data using the same "uuId" extra, sent as classId. The bridge WebView is
     * configured and loaded only once this data arrives, so if the request fails the page is never
     * loaded. The response text is not parsed here; it is handed to the page unchanged.
     */
    private void initH5() {
        Map<String, Object> map = new HashMap<>();
        map.put("classId", getIntent().getStringExtra("uuId"));
        Xutils.Get(this, MyInterface.URL + "teacherqudata/getTeacherResultChart", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("TAG", "====================" + result);
                bridgeWebView.setDefaultHandler(new MyHadlerCallBack(ClusterDetailActivity.this));
                bridgeWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // The packaged page carries no data of its own. Its data arrives only through the
                // callHandler in onPageFinished below.
                bridgeWebView.loadUrl("file:///android_asset/android_line_classGroup.html");

                WebSettings settings = bridgeWebView.getSettings();
                // 自适应屏幕
                settings.setUseWideViewPort(true);
                // 支持缩放
                settings.setBuiltInZoomControls(true);
                // 禁止缩放
                settings.setSupportZoom(false);

                WebSettingUtils.webSetting("file:///android_asset/android_line_classGroup.html", settings);


                // Returning true consumes long presses, so the WebView's own long-press handling
                // never runs.
                bridgeWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });

                bridgeWebView.setWebChromeClient(new WebChromeClient() {
                    // Every overload ends in the single-argument one, which answers any file
                    // request with null, so no file is ever returned to the page.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        openFileChooser(uploadMsg);
                    }

                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                        openFileChooser(uploadMsg);
                    }

                    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                        uploadMsg.onReceiveValue(null);
                    }
                });

                bridgeWebView.setWebViewClient(new MyWebViewClient(bridgeWebView) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Waits for onPageFinished so the chart JSON goes to the loaded page
                        // rather than being sent before the asset has loaded. The reply is only
                        // logged.
                        bridgeWebView.callHandler("getJsonStr", result, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Log.i("TAG", "---------------" + data);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Loads the group record for the "teamId" extra. On a failed response it shows the server
     * message as a toast, and dataBeans stays null, so the ranking is never requested from here.
     */
    private void initContent() {
        String url = MyInterface.URL + MyInterface.URL_DISCUSSINFO;
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", getIntent().getStringExtra("teamId"));
        Xutils.Get(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    ClusteredInfo clusteredInfo = new Gson().fromJson(result, ClusteredInfo.class);
                    dataBeans = clusteredInfo.getData();
                    ImageOptions options = new ImageOptions.Builder()
                            .setCircular(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.drawable.nim_avatar_group)
                            .setFailureDrawableId(R.drawable.nim_avatar_group)
                            .build();
                    x.image().bind(discussHeader, dataBeans.getHeaderUrl(), options);
                    className.setText(dataBeans.getName());
                    teamId.setText("群号：" + dataBeans.getTeamId());
                    memberNum.setText("共" + dataBeans.getTotalCount() + "人");
                    // createTime is read as epoch milliseconds. The default range therefore runs
                    // from the month the group was created to the current month.
                    startTime.setText(getTime(new Date(dataBeans.getCreateTime())));
                    endTime.setText(getTime(new Date(System.currentTimeMillis())));
                    // Must come after both labels are set, because initData reads its date range
                    // back from their text.
                    initData();
                } else {
                    AndroidUtils.Toast(ClusterDetailActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Precondition: dataBeans must already be loaded. onSearch calls this directly once it is, not
     * only the initContent callback.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("discussUuid", dataBeans.getUuid());
        // The labels hold yyyy-MM text, so getMillisecond turns each one into a millisecond count,
        // which is sent as a string.
        map.put("startTime", getMillisecond(startTime.getText().toString()));
        map.put("endTime", getMillisecond(endTime.getText().toString()));
        Xutils.Get(this, MyInterface.URL + "discuss/listDiscussAllMemberMonthFlowerCount", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    FlowerRank flowerRank = new Gson().fromJson(result, FlowerRank.class);
                    // Clearing first means a repeated search replaces the rows instead of
                    // appending to them.
                    flowerRankList.clear();
                    flowerRankList.addAll(flowerRank.getData());
                    adapter.notifyDataSetChanged();
                    ListHeight.getListHeight(listView);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Both extras are required. teamId feeds initContent, while uuId feeds initSum, initH5 and
     * onJoinDetail.
     */
    public static void startActivity(Context context, String teamId, String uuId) {
        Intent intent = new Intent(context, ClusterDetailActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("uuId", uuId);
        context.startActivity(intent);
    }

    private void initView() {
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        className = findViewById(R.id.class_id);
        chatWindow = findViewById(R.id.chatWindow);
        discussHeader = findViewById(R.id.class_header_id);
        back = findViewById(R.id.img_left);
        title = findViewById(R.id.tv_title);
        teamId = findViewById(R.id.teamId);
        memberNum = findViewById(R.id.memberNum);
        listView = findViewById(R.id.flower_ranking_id);
        bridgeWebView = findViewById(R.id.bridgeWebView);
        sum = findViewById(R.id.sum);


        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        className.setOnClickListener(this);
        chatWindow.setOnClickListener(this);
        back.setOnClickListener(this);

        title.setText("班群信息");
        //选择时间
        start = new TimePickerView.Builder(this, startTimeListener)
                .setType(TimePickerView.Type.YEAR_MONTH)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();

        end = new TimePickerView.Builder(this, endTimeListener)
                .setType(TimePickerView.Type.YEAR_MONTH)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();
        //花朵排名
        adapter = new MemberAdapter(this, null, flowerRankList);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

    }

    /**
     * Picking a month only rewrites the label. The ranking is reloaded only when onSearch runs and
     * reads the labels back.
     */
    TimePickerView.OnTimeSelectListener startTimeListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {
            startTime.setText(getTime(date));
        }
    };

    TimePickerView.OnTimeSelectListener endTimeListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {
            endTime.setText(getTime(date));
        }
    };

    @Override
    public void onClick(View view) {
        // Only the five views registered in initView reach this switch. The title has no listener.
        switch (view.getId()) {
            // The chat button opens the team session only when a login token is already stored and
            // the group info has loaded. Otherwise the click starts one of the two token steps
            // below and does not open the chat.
            case R.id.chatWindow:
                //跳转云信页面，进群
                if (!TextUtils.isEmpty(Preferences.getAppPreferences(this).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, ""))) {
                    // dataBeans is null until the group info loads.
                    if (dataBeans != null) {
                        SessionHelper.startTeamSession(this, dataBeans.getTeamId());
                    }
                } else if (!TextUtils.isEmpty(Preferences.getAppPreferences(this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""))) {
                    // With no login token but a stored registration token, the click logs in with
                    // the stored user id and that registration token.
                    NimUtils.loginYunXin(this, Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_ID_KEY, ""), Preferences.getAppPreferences(this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""));
                } else {
                    // With neither token stored, the click requests a token using the stored user
                    // token and user id.
                    NimUtils.getNimToken(this, Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""), Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_ID_KEY, ""));
                }
                break;
            case R.id.class_id:
                //跳转班群信息
                if (dataBeans != null) {
                    ClusteredInfoActivity.startActivity(this, dataBeans.getTeamId());
                }

                break;
            case R.id.startTime:
                start.show();
                break;
            case R.id.endTime:
                end.show();
                break;
            case R.id.img_left:
                finish();
                break;
        }
    }

    /**
     * Formats in the default time zone as yyyy-MM, the same shape that getMillisecond expects to
     * extend.
     */
    private String getTime(java.util.Date date) {//可根据需要自行截取数据显示
        Format format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private String getMillisecond(String str) {
        // SimpleDateFormat parses leniently by default. For month M, day 00 rolls back to the last
        // day of month M−1 and hour 24 moves forward one day, so the result is midnight at the
        // start of day 1 of month M in the default time zone.
        String dateStr = str + "-00-24-00-00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date;
        // Stays 0 if parsing fails, so a label that does not match yyyy-MM is sent as "0".
        long times = 0;
        try {
            date = sdf.parse(dateStr);
            times = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times + "";
    }

    /**
     * Opens the join detail screen for the same "uuId" extra that the count and chart requests
     * use.
     */
    public void onJoinDetail(View view) {
        JoinGameDetailActivity.startActivity(this, getIntent().getStringExtra("uuId"));
    }

    /**
     * Reloads the ranking for whatever months the labels currently show. Before the group info
     * loads it does nothing.
     */
    public void onSearch(View view) {
        if (dataBeans != null) {
            initData();
        }
    }
}
