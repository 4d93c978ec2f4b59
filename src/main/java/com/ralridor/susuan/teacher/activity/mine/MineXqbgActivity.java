package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;

/**
 * Study report (学情报告), opened from the Mine and Discover tabs. No file of the app names what it
 * shows or where from, so it is a titled screen with its back button.
 */
public class MineXqbgActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_xqbg);
        ((TextView) findViewById(R.id.tv_title)).setText("学情报告");
        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
