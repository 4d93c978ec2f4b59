/*
 * Shows one activity's detail page from intent extras: it loads the given URL into a WebView,
 * fills the title, creation time, a fixed author label and the read count, then asks the server to
 * increase the read count. startActivity packs the extras under the keys that onCreate reads back.
 * The count shown is the passed count plus one, set before the increment request is sent and
 * whether or not that request works. The back icon closes the screen.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.WebSettingUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivityDetailActivity extends BasicActivity implements View.OnClickListener{

    private ImageView left;
    private TextView title;
    private TextView titleContent;
    private TextView createTime;
    private TextView name;
    private WebView webView;
    private TextView readNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);

        left = findViewById(R.id.img_left);
        title = findViewById(R.id.tv_title);
        titleContent = findViewById(R.id.titleContent);
        createTime = findViewById(R.id.create_time);
        name = findViewById(R.id.name);
        webView = findViewById(R.id.webView);
        readNum = findViewById(R.id.readNum);

        left.setOnClickListener(this);
        title.setText("活动详情");

        //设置一堆属性
        String path = getIntent().getStringExtra("url");
        // The WebView settings are prepared before loadUrl, so the first load already uses them.
        WebSettingUtils.webSetting(path,webView.getSettings());
        webView.loadUrl(path);
        titleContent.setText(getIntent().getStringExtra("title"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // createTime is in epoch milliseconds; if the extra is missing it defaults to 0 and shows
        // the start of the Unix epoch in the device's time zone.
        createTime.setText(formatter.format(new Date(getIntent().getLongExtra("createTime",0l))));
        name.setText("示例作者");
        // The count shown includes this visit, e.g. readNum 41 gives "阅读量:42", without waiting for
        // the server.
        readNum.setText("阅读量:"+(getIntent().getIntExtra("readNum",0)+1));

        //加阅读量
        String url = MyInterface.URL+"common/increaseReadingNum";
        Map<String,Object> map = new HashMap<>();
        // A missing id extra sends 0.
        map.put("id",getIntent().getIntExtra("id",0));
        // Both callbacks only call super, so the response is ignored and a failed request leaves
        // the shown count already raised.
        Xutils.Get(ActivityDetailActivity.this, url, map, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Each key here must match the one onCreate reads; time is in epoch milliseconds.
     */
    public static void startActivity(Context context,int id,String title,long time,String url,int readNum){
        Intent intent = new Intent(context,ActivityDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        intent.putExtra("createTime",time);
        intent.putExtra("url",url);
        intent.putExtra("readNum",readNum);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
