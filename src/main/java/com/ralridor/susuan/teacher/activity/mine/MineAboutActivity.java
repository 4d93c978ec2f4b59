/*
 * Fills a fixed about screen once in onCreate: the title, the app name from resources, and the
 * text 版本 followed by the build's version name. The activity itself then handles clicks on both
 * the back icon and the feature row.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralridor.susuan.teacher.BuildConfig;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.utils.AndroidUtils;

/**
 * About: the app's name and version, and the way into the feature page (MineFunctionActivity).
 */
public class MineAboutActivity extends BasicActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
        // Both views share this activity as their listener, so onClick tells them apart by view
        // id; a new clickable view needs a registration here and a case below.
        findViewById(R.id.img_left).setOnClickListener(this);
        findViewById(R.id.view_function).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.view_function:
                AndroidUtils.gotoActivity(this, MineFunctionActivity.class, true);
                break;
        }
    }
}
