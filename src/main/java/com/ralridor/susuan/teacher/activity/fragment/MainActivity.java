package com.ralridor.susuan.teacher.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;

/**
 * The main screen: the tabs' pages above a bottom bar with one button a tab. All four pages are
 * added at once, so each loads its data as the screen opens (the "我的" page stores AUTH_USER from
 * the profile); a tab's button shows its page and hides the others.
 */
public class MainActivity extends BasicActivity {
    /** The open main screen, closed by a logout from another screen. */
    public static Activity activity;

    private static final int[] BUTTONS = {R.id.main_tab_homework, R.id.main_tab_communication, R.id.main_tab_discover, R.id.main_tab_mine};
    private final Fragment[] pages = new Fragment[BUTTONS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment[] created = {new HomeWorkFragment(), new CommunicationFragment(), new DiscoverFragment(), new MineFragment()};
        for (int i = 0; i < BUTTONS.length; i++) {
            // A page the screen had before it was recreated is kept, not added again.
            pages[i] = manager.findFragmentByTag("page" + i);
            if (pages[i] == null) {
                pages[i] = created[i];
                transaction.add(R.id.main_content, pages[i], "page" + i);
            }
            final int index = i;
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        transaction.commitNow();
        select(0);
    }

    /**
     * Shows the page of tab index, hides the others and marks its button.
     */
    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
            ((TextView) findViewById(BUTTONS[i])).setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.tab_text));
        }
        transaction.commitNow();
    }
}
