/*
 * Shows a static feature-introduction screen whose content comes entirely from its layout; it only
 * sets the title and closes when the back image is tapped.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;

public class MineFunctionActivity extends BasicActivity {

    private TextView titleTv;
    private ImageView leftImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_function);

        titleTv= findViewById(R.id.tv_title);
        leftImg= findViewById(R.id.img_left);

        titleTv.setText("功能介绍");

        // The back image is the only view given a listener here.
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
