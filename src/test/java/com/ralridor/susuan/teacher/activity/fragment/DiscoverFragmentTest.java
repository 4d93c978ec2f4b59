/*
 * Tests the discover tab. openTab logs in, sets up the main activity through a kept controller,
 * taps the tab and stores the page it shows, so each test reads views from that page. Activity
 * rows are read as laid-out children of the list rather than through the adapter. The tests cover
 * the listed activities and their reading count, an empty list after a refresh, and the garden
 * entry that only opens before the flower activity's end time.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.action_garden.GardenActivity;
import com.ralridor.susuan.teacher.activity.login_register.ActivityDetailActivity;
import com.ralridor.susuan.teacher.activity.mine.MineXqbgActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The "发现" tab: activities, the study report row and the way into the garden. */
public class DiscoverFragmentTest extends AppTestCase {
    /**
     * Kept so a test can pause and resume the same activity to make the page reload.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View page;

    @Before
    public void openTab() throws Exception {
        loginAs("13800000001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        click(main, R.id.main_tab_discover);
        page = shownPage(main);
    }

    /**
     * A RecyclerView creates children only when laid out, so each call measures it and lays it out
     * in a 1080 by 4000 area before a child is read; otherwise getChildAt would find no child.
     */
    private RecyclerView list() {
        RecyclerView list = page.findViewById(R.id.activitys_recyclerView_id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private String row(int i, int id) {
        return ((TextView) list().getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTeacherActivitiesAndCountsAReading() {
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("寒假口算挑战赛", row(0, R.id.actvitys_topic_id));
        // The first activity shows 41 readings here and 42 after its detail has been opened once.
        assertEquals("阅读量:41", row(0, R.id.actvity_readNum_id));
        assertEquals("教师口算教学分享会", row(1, R.id.actvitys_topic_id));

        list().getChildAt(0).performClick();
        Intent detail = waitForStarted(main, ActivityDetailActivity.class);
        // The intent carries the tapped activity's id; 0 is only the default when the extra is
        // missing.
        assertEquals(1, detail.getIntExtra("id", 0));
        // The detail screen's time text depends on the default time zone, so it is set to UTC for
        // the check and restored in finally so later tests see the original zone.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            // created at 15:30 UTC: a 24-hour clock
            assertEquals("2026-01-08 15:30", text(Robolectric.buildActivity(ActivityDetailActivity.class, detail).setup().get(), R.id.create_time));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        // Pause and resume make the list reload and show the reading count raised by the detail
        // visit.
        controller.pause().resume();
        waitFor(() -> list().getChildCount() > 0 && row(0, R.id.actvity_readNum_id).equals("阅读量:42"));

        page.findViewById(R.id.view_mine_xqbg).performClick();
        waitForStarted(main, MineXqbgActivity.class);
    }

    @Test
    public void anEmptyListShowsTheEmptyView() throws Exception {
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        // Removing index 0 three times drops the first three stored activities, after which the
        // list must show none.
        backend().table("activities").remove(0);
        backend().table("activities").remove(0);
        backend().table("activities").remove(0);
        ((com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout) page.findViewById(R.id.pullToRefreshLayout_id)).autoRefresh();
        waitFor(() -> page.findViewById(R.id.acitity_empty_id).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void gardenOpensOnlyWhileTheFlowerActivityRuns() throws Exception {
        page.findViewById(R.id.view_mine_garden).performClick();
        waitForStarted(main, GardenActivity.class);

        JsonObject activity = backend().state().getAsJsonObject("flowerActivity");
        // Moving the end time one second into the past makes the same tap show a toast instead of
        // opening the garden.
        activity.addProperty("endTime", System.currentTimeMillis() - 1000);
        page.findViewById(R.id.view_mine_garden).performClick();
        waitForToast("活动已结束");
    }
}
