/*
 * Checks the "我的" tab of the main screen. A complete profile shows the name and school with grade
 * and stores AUTH_USER as true; an incomplete one stores it as false. Each menu row must start its
 * own screen. mineTab taps the tab and returns the shown page, and the tests then wait for text
 * because the profile loads asynchronously.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.view.View;

import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.mine.MineAboutActivity;
import com.ralridor.susuan.teacher.activity.mine.MineHelpActivity;
import com.ralridor.susuan.teacher.activity.mine.MineSettingActivity;
import com.ralridor.susuan.teacher.activity.mine.MineXqbgActivity;
import com.ralridor.susuan.teacher.activity.mine.MineYjfkActivity;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The "我的" tab of the main screen. */
public class MineFragmentTest extends AppTestCase {

    /** Opens the main screen on its "我的" tab; returns the tab's page. */
    private static View mineTab(MainActivity main) {
        click(main, R.id.main_tab_mine);
        return shownPage(main);
    }

    @Test
    public void showsTheProfileAndOpensEachRow() throws Exception {
        loginAs("13800000001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View page = mineTab(main);
        waitFor(() -> text(page, R.id.tv_mine_name).equals("王老师"));
        // School and grade are joined by two spaces, a bar and two spaces.
        assertEquals("衢州市实验小学  |  三年级", text(page, R.id.tv_mine_school_class));
        // AUTH_USER is read only after the name appears, so the flag has been written; the false
        // default makes a missing key fail.
        assertTrue(Preferences.getAppPreferences(main).getBoolean(MySpKey.AUTH_USER, false));

        // rows and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] rows = {R.id.view_mine_setting, R.id.view_mine_about, R.id.view_mine_yjfk, R.id.view_mine_xqbg, R.id.view_mine_help};
        Class<?>[] screens = {MineSettingActivity.class, MineAboutActivity.class, MineYjfkActivity.class, MineXqbgActivity.class, MineHelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            waitForStarted(main, screens[i]);
        }
    }

    @Test
    public void anIncompleteProfileCountsAsUnverified() throws Exception {
        loginAs("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View page = mineTab(main);
        // The incomplete profile shows a placeholder school text; waiting for it lets AUTH_USER be
        // written before the check.
        waitFor(() -> text(page, R.id.tv_mine_school_class).equals("神秘学校"));
        // The true default makes a missing key fail, so the false value must have been stored.
        assertFalse(Preferences.getAppPreferences(main).getBoolean(MySpKey.AUTH_USER, true));
    }
}
