/*
 * Shows the teacher's flower count, a scrolling feed of recent donations and a donation ranking,
 * and lets the teacher donate. Each onResume shows a progress dialog and fetches the full flower
 * info. The callback stores the info in the shared info field and fills the views in two steps:
 * setDongtaiView builds the count, summary and feed, and setRankView builds the ranking, sizes it
 * and closes the dialog. The donate button opens a confirm dialog, and confirming posts a donation
 * that reloads everything through initData on success. Click handlers and ranking taps read
 * whatever info the last load stored.
 */
package com.ralridor.susuan.teacher.activity.action_garden;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.UserInfoDialogFragment;
import com.ralridor.susuan.teacher.adapter.GardenRankAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.info.GardenFlowerInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.DialogUtil;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.TimeUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.xutils.common.Callback.CancelledException;

import java.util.HashMap;
import java.util.Map;

/*
* 我的花朵
* */
public class GardenActivity extends BasicActivity implements View.OnClickListener{


    private ScrollView scrollView;
    private ImageView leftImg;
    private TextView titleTv;
    private TextView rankCountTv;
    private TextView countTv;
    private TextView rightTv;
    private Button juanBtn;
    /**
     * These are the two pages of the flipper: the first holds the first five feed entries and the
     * second holds all the rest.
     */
    private LinearLayout filpperView1;
    private LinearLayout filpperView2;
    private ViewFlipper flipper;

    private ListView rankListView;

    private GardenRankAdapter rankAdapter;

    /**
     * This field is replaced by every load, and it is read by the view builders, the ranking tap
     * and the donate button.
     */
    private GardenFlowerInfo info;
    /**
     * The handler is created with the activity on the main thread and is used to post the
     * scroll-to-top after layout.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden_my_flower);

        initView();
    }

    private void initView(){
        scrollView = findViewById(R.id.scrollView);
        leftImg = findViewById(R.id.img_left);
        titleTv = findViewById(R.id.tv_title);
        rightTv = findViewById(R.id.tv_right);
        filpperView1 = findViewById(R.id.view_flipper_1);
        filpperView2 = findViewById(R.id.view_flipper_2);
        flipper = findViewById(R.id.flipper);
        rankListView = findViewById(R.id.listview_rank);
        countTv = findViewById(R.id.tv_count);
        rankCountTv = findViewById(R.id.tv_rank_count);
        juanBtn = findViewById(R.id.btn_juan);

        titleTv.setText("我的花朵");

        leftImg.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        juanBtn.setOnClickListener(this);
        
        
        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //捐赠排行榜的点击弹出用户信息
                UserInfoDialogFragment fragment = UserInfoDialogFragment.newInstance(info.getDonateRank().get(position).getUserUuid(), "", 2);
                fragment.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog opened here is closed by setRankView at the end of a successful load.
        DialogUtil.showProgressDialog(this);
        // Loading in onResume refreshes the data on every return to this screen, for example after
        // the history screen.
        initData();
    }

    private void initData(){

        // The request sends no parameters.
        Map<String,String> map = new HashMap<>();

        Xutils.Get(this, MyInterface.URL + "flower/teacherFlowerFullInfo", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("getFlowerInfo",result);
                String data = JsonUtils.getData(result);
                info = JsonUtils.getGardenFlowerInfo(data);
                // The order matters: setRankView runs last because it closes the progress dialog
                // and scrolls to the top after everything is filled.
                setDongtaiView();
                setRankView();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });




    }

    //实时动态

    private void setDongtaiView(){
        countTv.setText("您当前拥有"+ info.getFlowerNum() +"朵花");

        // An empty outline falls back to a default text. With an outline of "已有3人捐赠10朵花", the
        // result is "捐赠排行榜 （已有3人捐赠10朵花）", and the span over characters 0 to 5 colours just the
        // five-character title blue.
        String rankStr = "捐赠排行榜 （" + ((info.getDonateOutLine().length() > 0)?info.getDonateOutLine() : "已有0人捐赠0朵花") + "）";
        SpannableStringBuilder builder = new SpannableStringBuilder(rankStr);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        builder.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankCountTv.setText(builder);

        // Both pages are cleared first; otherwise each reload, such as after a donation or on
        // resume, would append a second copy of the feed.
        filpperView1.removeAllViews();
        filpperView2.removeAllViews();
        for (int i = 0 ; i < info.getDonateDtos().size(); i++){

            View v = LayoutInflater.from(this).inflate(R.layout.view_garden_flipper,null);
            TextView tv_news = v.findViewById(R.id.tv_news);
            TextView tv_date = v.findViewById(R.id.tv_date);
            // An entry whose userUuid equals the id saved at login reads "我" instead of the
            // donor's name. In both branches the cafe colour covers only that leading name; for
            // example, "张三  捐赠了2朵花" colours its first 2 characters.
            if(info.getDonateDtos().get(i).getUserUuid().equals(Preferences.getAppPreferences(this)
                    .getString(MySpKey.SP_USER_ID_KEY, ""))) {
                String str = "我  捐赠了" + info.getDonateDtos().get(i).getDonateNum() + "朵花";
                SpannableStringBuilder builder2 = new SpannableStringBuilder(str);
                ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.cafe));
                builder2.setSpan(span2, 0, "我".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_news.setText(builder2);
            }else {
                String str = info.getDonateDtos().get(i).getUserName() + "  捐赠了" + info.getDonateDtos().get(i).getDonateNum() + "朵花";
                SpannableStringBuilder builder2 = new SpannableStringBuilder(str);
                ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.cafe));
                builder2.setSpan(span2, 0, info.getDonateDtos().get(i).getUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_news.setText(builder2);
            }
            tv_date.setText(TimeUtils.convertTimeToFormat1(info.getDonateDtos().get(i).getCreateDate()));
            // Indices 0 to 4 go on page one and the rest go on page two. For example, 12 entries
            // split into 5 and 7, and the second page has no cap.
            if(i< 5){
                filpperView1.addView(v);
            }else {
                filpperView2.addView(v);
            }
        }
        // Flipping starts only when a second page exists, meaning 6 or more entries; with 5 or
        // fewer, the first page stays still.
        if(info.getDonateDtos().size() > 5){
            flipper.startFlipping();
        }
    }

    //捐赠排行榜
    private void setRankView(){
        rankAdapter = new GardenRankAdapter(this,info.getDonateRank(),1);
        rankListView.setAdapter(rankAdapter);
        LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)rankListView.getLayoutParams();
        // The list height is fixed to the row count times dp_51, which lays out every row at once
        // inside the page, assuming each row is that tall. For example, 4 ranking rows give 4 ×
        // dp_51 pixels.
        params.height = (int)(rankAdapter.getCount() * (getResources().getDimension(R.dimen.dp_51)));
        rankListView.setLayoutParams(params);
        DialogUtil.cancelProgressDialog();
        scrollToTop();
    }

    private void scrollToTop() {
        // The scroll is posted rather than run at once, so it happens after the new list height
        // and feed views have been laid out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.img_left:
                finish();

                break;
            case R.id.tv_right:
                AndroidUtils.gotoActivity(this,GardenFlowerHistoryActivity.class,true);
                break;
            case R.id.btn_juan://捐赠
                // Mode 1 offers the donation; mode 0 only says there are no flowers left.
                if(info.getFlowerNum() > 0){
                    showJuanDoalog(1);
                }else{
                    showJuanDoalog(0);
                }
                break;

        }

    }

    /**
     * Mode 0 hides the summary and the OK button, leaving cancel as the only action; any other
     * mode shows the full confirm dialog.
     */
    private void showJuanDoalog(int mode){
        View v = View.inflate(this, R.layout.view_dialog_garden_flower_send,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        final AlertDialog dialog = builder.show();
        //花没有了 0
        //花够了 1
        TextView tv_message = v.findViewById(R.id.tv_message);
        TextView tv_summary = v.findViewById(R.id.tv_summary);
        Button btn_cancle = v.findViewById(R.id.btn_cancle);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        if(mode == 0){
            tv_message.setText("您已经没有花了哦~");
            tv_summary.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
        }
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request, so a second tap cannot send another
                // donation from the same dialog.
                dialog.dismiss();
                juanFlower();
            }
        });

    }

    private void juanFlower(){
        // The donation sends no parameters, so the amount is not chosen on this screen.
        Map<String,String> map = new HashMap<>();

        Xutils.Post(this, MyInterface.URL + "flower/teaDonateFlower", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                boolean success = JsonUtils.getSuccess(result);
                if(success){
                    AndroidUtils.Toast(GardenActivity.this,"捐赠成功");
                    // A successful donation reloads the flower info, which rebuilds the count, the
                    // feed and the ranking.
                    initData();
                }else {
                    AndroidUtils.Toast(GardenActivity.this,"稍后再试~");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }



}
