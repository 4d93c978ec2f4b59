/*
 * Checks the class-group detail screen: its header counts, the chart page fed through the JS
 * bridge, the flower ranking filtered by a picked month range, and its links to the info,
 * match-detail and chat screens. It also checks that taps do nothing when the group info failed to
 * load. Every test logs in as the seed teacher and opens the screen for team 100001 with the
 * group's uuid.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.netease.nimlib.sdk.NIMClient;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClusterDetailActivityTest extends CommunicationTestCase {

    /**
     * Returns only after the group name has loaded, so tests start from a filled header; if the
     * info request fails, this wait never succeeds.
     */
    private static ClusterDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClusterDetailActivity.class)
                .putExtra("teamId", "100001").putExtra("uuId", "d0000000000000000000000000000001");
        ClusterDetailActivity activity = Robolectric.buildActivity(ClusterDetailActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.class_id).equals("三年级一班"));
        return activity;
    }

    /**
     * Collects number pickers depth first in child order; pickMonth relies on that order putting
     * the year wheel before the month wheel.
     */
    private static void collect(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    /** Picks year-month in the month picker the field opens. */
    private static void pickMonth(ClusterDetailActivity activity, int field, int year, int month) {
        click(activity, field);
        View picker = latestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        findText(picker, "确定").performClick();
    }

    @Test
    public void headerCountsChartAndFlowerRankingBetweenPickedMonths() throws Exception {
        loginAs("13800000001");
        ClusterDetailActivity activity = open();
        assertEquals("群号：100001", text(activity, R.id.teamId));
        assertEquals("共6人", text(activity, R.id.memberNum));
        waitFor(() -> text(activity, R.id.sum).equals("班群已有3人参加衢州口算竞赛"));

        BridgeWebView web = activity.findViewById(R.id.bridgeWebView);
        ShadowWebView shadowWeb = shadowOf((WebView) web);
        waitFor(() -> "file:///android_asset/android_line_classGroup.html".equals(shadowWeb.getLastLoadedUrl()));
        // Robolectric does not run page loads, so the test calls the page-finished callback
        // itself; the screen then evaluates the chart data into the page.
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        String call = shadowWeb.getLastEvaluatedJavascript();
        assertTrue(call.contains("getJsonStr") && call.contains("作业平均正确率"));

        assertEquals("2026-01", text(activity, R.id.startTime));
        // The ranking lists all 6 members; the first row's name is waited for separately because
        // row texts can fill in after the row count.
        ListView ranking = waitForRows(activity, R.id.flower_ranking_id, 6);
        waitFor(() -> rowText(ranking, 0, R.id.new_friend_id).equals("李华"));
        assertEquals("9", rowText(ranking, 0, R.id.flower_number_id));
        assertEquals("7", rowText(ranking, 1, R.id.flower_number_id));

        // Picking March for both ends narrows the ranking to that month, and the search tap
        // reloads it, so a different member leads and the second row shows 2 flowers.
        pickMonth(activity, R.id.startTime, 2026, 3);
        pickMonth(activity, R.id.endTime, 2026, 3);
        assertEquals("2026-03", text(activity, R.id.endTime));
        click(activity, R.id.flower_search);
        waitFor(() -> rowText(ranking, 0, R.id.new_friend_id).equals("王芳") && rowText(ranking, 1, R.id.flower_number_id).equals("2"));
    }

    @Test
    public void linksToInfoMatchDetailAndGroupChatAfterImLogin() throws Exception {
        loginAs("13800000001");
        ClusterDetailActivity activity = open();
        click(activity, R.id.class_id);
        assertEquals("100001", waitForStarted(activity, ClusteredInfoActivity.class).getStringExtra("teamId"));
        click(activity, R.id.sum);
        Intent join = waitForStarted(activity, JoinGameDetailActivity.class);
        assertEquals("d0000000000000000000000000000001", join.getStringExtra("discussUuid"));

        // The first chat tap only logs in to the IM service: the login token is saved, the
        // register token matches the seed user's nimToken, and no session opens. The second tap
        // then opens the team session.
        int opened = NIMClient.getOpenedSessions().size();
        click(activity, R.id.chatWindow);
        waitFor(() -> !Preferences.getAppPreferences(activity).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, "").isEmpty());
        assertEquals(backend().find("users", "phone", "13800000001").get("nimToken").getAsString(),
                Preferences.getAppPreferences(activity).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""));
        assertEquals(opened, NIMClient.getOpenedSessions().size());
        click(activity, R.id.chatWindow);
        assertEquals("team:100001", NIMClient.getOpenedSessions().get(NIMClient.getOpenedSessions().size() - 1));

        // The match detail screen is built from the intent that the sum tap recorded, and it lists
        // the 3 participants.
        JoinGameDetailActivity detail = Robolectric.buildActivity(JoinGameDetailActivity.class, join).setup().get();
        waitFor(() -> text(detail, R.id.join_sum).equals("共3人参加"));
        android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.join_game_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void chatNameAndSearchWaitForTheGroupInfo() throws Exception {
        loginAs("13800000001");
        // With the group info failing there is no team data, so neither chat, the info screen nor
        // the ranking search may act; the base open is used because the local one would wait for
        // the group name.
        backend().fail("discuss/info");
        ClusterDetailActivity activity = open(ClusterDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClusterDetailActivity.class)
                .putExtra("teamId", "100001").putExtra("uuId", "d0000000000000000000000000000001"));
        // The first tap still logs in to the IM service, and the session count is taken after it,
        // so only the second tap is measured.
        click(activity, R.id.chatWindow);
        waitFor(() -> !Preferences.getAppPreferences(activity).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, "").isEmpty());
        int opened = NIMClient.getOpenedSessions().size();
        click(activity, R.id.chatWindow);
        click(activity, R.id.class_id);
        click(activity, R.id.flower_search);
        assertEquals(opened, NIMClient.getOpenedSessions().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
