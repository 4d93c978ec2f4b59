package com.ralridor.susuan.teacher.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tabs' pages above a bottom bar with one button a tab.
 */
public class MainActivity extends BasicActivity {
    /** The open main screen, closed by a logout from another screen. */
    public static Activity activityA;

    private final List<Fragment> pages = new ArrayList<>();
    private final List<TextView> buttons = new ArrayList<>();
    private LinearLayout bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityA = this;
        bottomBar = findViewById(R.id.main_bottom_bar);
        addTab("作业", new HomeWorkFragment());
        addTab("班群", new CommunicationFragment());
        addTab("发现", new DiscoverFragment());
        addTab("我的", new MineFragment());
        if (!pages.isEmpty()) {
            select(0);
        }
    }

    private void addTab(String title, Fragment page) {
        final int index = pages.size();
        TextView button = new TextView(this);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        bottomBar.addView(button);
        pages.add(page);
        buttons.add(button);
    }

    /**
     * Shows the page of tab index and marks its button.
     */
    public void select(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, pages.get(index)).commitNow();
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.tab_text));
        }
    }
}
