/*
 * Checks the flower garden screens against the backend seeded for each test: the owned count, the
 * two donation feeds and the ranking, a donation of every flower, the received and donated record,
 * and the pop-up that marks received flowers as viewed. Each test first logs in as the same seed
 * user, then waits on the main looper for the loaded texts before asserting on them.
 */
package com.ralridor.susuan.teacher.activity.action_garden;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.UserInfoDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The flower garden: my flowers, donating, the record, and the received-flowers pop-up. */
public class GardenActivityTest extends AppTestCase {

    /**
     * Counts the child rows of one feed page, a LinearLayout with one row per news item.
     */
    private static int rows(GardenActivity garden, int id) {
        return ((LinearLayout) garden.findViewById(id)).getChildCount();
    }

    /**
     * Reads the tv_news text of the row-th child of a feed page, so it throws if the page holds
     * fewer rows than that.
     */
    private static String news(GardenActivity garden, int page, int row) {
        return ((TextView) ((LinearLayout) garden.findViewById(page)).getChildAt(row).findViewById(R.id.tv_news)).getText().toString();
    }

    @Test
    public void showsFlowersDonationsAndRankingWithDonorCards() throws Exception {
        loginAs("13800000001");
        GardenActivity garden = Robolectric.setupActivity(GardenActivity.class);
        waitFor(() -> text(garden, R.id.tv_count).equals("您当前拥有12朵花"));
        assertEquals("捐赠排行榜 （已有4人捐赠19朵花）", text(garden, R.id.tv_rank_count));
        assertEquals(5, rows(garden, R.id.view_flipper_1));
        assertEquals(1, rows(garden, R.id.view_flipper_2));
        assertTrue(((ViewFlipper) garden.findViewById(R.id.flipper)).isFlipping());
        assertEquals("赵老师  捐赠了1朵花", news(garden, R.id.view_flipper_1, 0));
        assertEquals("我  捐赠了3朵花", news(garden, R.id.view_flipper_1, 3));

        ListView rank = garden.findViewById(R.id.listview_rank);
        assertEquals(4, rank.getAdapter().getCount());
        assertEquals("李老师", ((TextView) rank.getAdapter().getView(0, null, rank).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("8朵", ((TextView) rank.getAdapter().getView(0, null, rank).findViewById(R.id.tv_rate)).getText().toString());
        // Tapping the top ranked row opens the donor's card as a dialog fragment tagged "dialog";
        // the card's name fills in later, so the test waits for it instead of reading it at once.
        rank.performItemClick(null, 0, 0);
        waitFor(() -> garden.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment card = (DialogFragment) garden.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(card instanceof UserInfoDialogFragment);
        waitFor(() -> "李老师".contentEquals(((TextView) card.getDialog().findViewById(R.id.name_id)).getText()));
    }

    @Test
    public void donatingMovesAllFlowersAndReloads() throws Exception {
        loginAs("13800000001");
        GardenActivity garden = Robolectric.setupActivity(GardenActivity.class);
        waitFor(() -> text(garden, R.id.tv_count).equals("您当前拥有12朵花"));
        click(garden, R.id.btn_juan);
        // The confirm dialog is the latest one Robolectric recorded, so this must run right after
        // the tap, before any other dialog shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        waitForToast("捐赠成功");
        waitFor(() -> text(garden, R.id.tv_count).equals("您当前拥有0朵花"));
        // 31 is the earlier 19 plus the 12 just donated; the donor count stays at 4 because this
        // user had donated before, as the feed's 3-flower row at index 3 showed.
        assertEquals("捐赠排行榜 （已有4人捐赠31朵花）", text(garden, R.id.tv_rank_count));
        assertEquals("我  捐赠了12朵花", news(garden, R.id.view_flipper_1, 0));
        assertEquals(2, rows(garden, R.id.view_flipper_2));

        click(garden, R.id.btn_juan);
        // With no flowers left, the same button shows a message dialog whose confirm button is
        // gone, instead of the donate confirmation.
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("您已经没有花了哦~", ((TextView) none.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(android.view.View.GONE, none.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void recordListsReceivedAndDonatedFlowers() throws Exception {
        loginAs("13800000001");
        GardenActivity garden = Robolectric.setupActivity(GardenActivity.class);
        click(garden, R.id.tv_right);
        // The garden only records the start request, so the test builds the history screen from
        // that intent to run it.
        GardenFlowerHistoryActivity history = Robolectric.buildActivity(GardenFlowerHistoryActivity.class,
                waitForStarted(garden, GardenFlowerHistoryActivity.class)).setup().get();
        ListView list = history.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("共收到15朵花，捐赠3朵花", text(history, R.id.tv_count));
        assertEquals("李华送给您5朵花", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("您捐赠了3朵花", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_msg)).getText().toString());

        // A failing refresh must keep the three rows that were loaded before instead of clearing
        // the list.
        backend().fail("flower/teacherFlowerRecord");
        PullToRefreshLayout pull = history.findViewById(R.id.pulltorefreshlayout);
        pull.autoRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void receivedFlowersPopUpReportsTheViewing() throws Exception {
        loginAs("13800000001");
        GardenDialogActivity popup = Robolectric.setupActivity(GardenDialogActivity.class);
        waitFor(() -> backendViewed());
        click(popup, R.id.img_get);
        waitForStarted(popup, GardenActivity.class);
        assertTrue(popup.isFinishing());
    }

    /**
     * Reads the viewed flag of the second flowerReceipts row; the IOException is rethrown
     * unchecked because a BooleanSupplier cannot throw checked exceptions.
     */
    private static boolean backendViewed() {
        try {
            return backend().table("flowerReceipts").get(1).getAsJsonObject().get("viewed").getAsBoolean();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
