/*
 * Sets a screen's toolbar to show the back-arrow icon and makes tapping it finish the given
 * activity, so one call in each screen wires up its back navigation.
 */
package com.ralridor.susuan.teacher.utils;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralridor.susuan.teacher.R;

/**
 * The screens' toolbar: a back arrow that closes the screen.
 */
public class MyNavigation {
    public static void getToolBar(Toolbar toolbar, final Activity activity) {
        toolbar.setNavigationIcon(R.mipmap.btn_back2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
