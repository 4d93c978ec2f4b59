/*
 * Tests the homework list the main screen shows first. The list loads in pages of ten: a pull-up
 * adds the next page and a pull-down goes back to page one, clearing the rows while it loads.
 * Tapping a row starts the result screen with the homework's id and name in a bundle. Two other
 * accounts check the toast for a teacher without verification and the empty state that offers to
 * create a class group.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.view.View;
import android.widget.ListView;

import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.CreateClusteredActivity;
import com.ralridor.susuan.teacher.activity.homework.HomeWorkResultActivityNew;
import com.ralridor.susuan.teacher.activity.homework.HomeworkTestCase;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** The homework tab, first on the main screen. */
public class HomeWorkFragmentTest extends HomeworkTestCase {

    @Test
    public void homeworkPagesReloadsAndOpensResults() throws Exception {
        loginTeacher();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView rows = main.findViewById(R.id.listview);
        // The first page holds ten homework rows.
        waitFor(() -> rows.getCount() == 10);
        assertEquals("智能作业（共4题）", text(rows, 0, R.id.tv_homework_title));
        assertEquals("4", text(rows, 0, R.id.tv_homework_person));
        // The count and the total are separate views, the total drawn with a leading slash.
        assertEquals("/6", text(rows, 0, R.id.tv_homework_person_total));
        assertEquals("三年级一班、三年级二班", text(rows, 1, R.id.tv_homework_class));
        PullToRefreshLayout pull = main.findViewById(R.id.pullToRefreshLayout_id);
        // The listener field is read by reflection so both refresh directions can be called
        // directly, without drag gestures.
        PullToRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(pull, "listener");
        listener.onPullUpToRefresh();
        // The second page adds one row, making 11.
        waitFor(() -> rows.getCount() == 11);
        listener.onPullDownToRefresh();
        // Checked right after the call, before waitFor lets the new page arrive.
        assertEquals(0, rows.getCount());  // no old row to tap while page 1 loads
        waitFor(() -> rows.getCount() == 10);

        // No view is passed, so the click handler has to work from position 1 alone; that row's
        // homework id 1002 and name go into the bundle.
        rows.performItemClick(null, 1, 0);
        android.os.Bundle bundle = waitForStarted(main, HomeWorkResultActivityNew.class).getBundleExtra("bundle");
        assertEquals(1002, bundle.getLong("homeworkId"));
        assertEquals("速算作业", bundle.getString("workName"));
    }

    @Test
    public void anUnverifiedTeacherIsToldToCompleteTheProfile() throws Exception {
        loginAs("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the "我的" page stores AUTH_USER from the profile as the main screen opens
        waitFor(() -> !Preferences.getAppPreferences(main).getBoolean(MySpKey.AUTH_USER, true));
        // Tapped only once AUTH_USER is settled to false, so the toast reflects the stored flag.
        main.findViewById(R.id.tv_right).performClick();
        waitForToast("您还未通过教师认证，请先完善个人资料");
    }

    @Test
    public void withoutClassGroupOffersToCreateOne() throws Exception {
        loginAs("13800000004");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Both the empty view and a true AUTH_USER are awaited before the create button is tapped.
        waitFor(() -> main.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE
                && Preferences.getAppPreferences(main).getBoolean(MySpKey.AUTH_USER, false));
        assertEquals("暂未创建班群", text(main, R.id.tv_no_data));
        assertEquals("创建班群", text(main, R.id.btn_no_data));
        // The empty view replaces the list, which is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());
        click(main, R.id.btn_no_data);
        waitForStarted(main, CreateClusteredActivity.class);
    }

}
