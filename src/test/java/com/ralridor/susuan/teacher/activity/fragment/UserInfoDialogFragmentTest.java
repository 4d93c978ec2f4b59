/*
 * Tests the user card dialog for a teacher who is a friend and for a student. show adds a card to
 * the host's fragment manager under the "dialog" tag and waits until the name is filled, which
 * marks the profile load as done. The teacher test follows the chat button and a confirmed friend
 * deletion into both users' backend records. A second test shows that a card closed before its
 * answers, and a card with no delete listener, handle their answers without logging under
 * MyCallBack. The student test covers medals loaded when none are saved and a friend request sent
 * twice.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.CommunicationTestCase;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class UserInfoDialogFragmentTest extends CommunicationTestCase {

    private static View show(MainActivity host, UserInfoDialogFragment card) {
        card.show(host.getSupportFragmentManager(), "dialog");
        // getView is set before the profile arrives, so a non-empty name is what shows the card's
        // data has loaded.
        waitFor(() -> card.getView() != null && !((TextView) card.getView().findViewById(R.id.name_id)).getText().toString().isEmpty());
        return card.getView();
    }

    @Test
    public void teacherFriendCardOpensChatAndDeletesTheFriend() throws Exception {
        loginAs("13800000001");
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        // The arguments are the user's uuid, a school text and the user type: 2 for the teacher
        // cards here, 1 for the student ones.
        UserInfoDialogFragment card = UserInfoDialogFragment.newInstance("t0000000000000000000000000000003", "", 2);
        List<Boolean> deleted = new ArrayList<>();
        // The listener records the boolean the card reports for the deletion.
        card.setOnDeleteFriend((is, result) -> deleted.add(is));
        View view = show(host, card);
        assertEquals("李老师", text(view, R.id.name_id));
        assertEquals("衢州市实验小学", text(view, R.id.grade_id));
        assertEquals("1", text(view, R.id.rush_id));
        assertEquals("3", text(view, R.id.pk_percent_id));
        // The delete button shows only once the user is known as a friend, and the add button
        // stays hidden.
        waitFor(() -> view.findViewById(R.id.delete_friend_id).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.rank_add_friend_id).getVisibility());

        view.findViewById(R.id.send_friend_message_id).performClick();
        // The chat button opens a session whose id is the friend's uuid after a "p2p:" prefix,
        // read as the last of NIMClient's opened sessions.
        assertEquals("p2p:t0000000000000000000000000000003", NIMClient.getOpenedSessions().get(NIMClient.getOpenedSessions().size() - 1));
        view.findViewById(R.id.delete_friend_id).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> deleted.size() == 1 && deleted.get(0));
        assertFalse(backend().find("users", "phone", "13800000001").get("friends").toString().contains("t0000000000000000000000000000003"));
        assertFalse(backend().find("users", "phone", "13800000003").get("friends").toString().contains("t0000000000000000000000000000001"));
    }

    /** A card closed before its answers, then one without a delete listener (as the garden's, or one the system recreated). */
    @Test
    public void closedCardAndCardWithoutListenerTakeTheirAnswersQuietly() throws Exception {
        loginAs("13800000001");
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        FragmentManager manager = host.getSupportFragmentManager();
        UserInfoDialogFragment closed = UserInfoDialogFragment.newInstance("t0000000000000000000000000000003", "", 2);
        closed.show(manager, "closed");
        // Running pending transactions after show and after dismiss applies each one at once, so
        // the card is gone before its requests answer.
        manager.executePendingTransactions();
        closed.dismiss();
        manager.executePendingTransactions();

        View view = show(host, UserInfoDialogFragment.newInstance("t0000000000000000000000000000003", "", 2));
        waitFor(() -> view.findViewById(R.id.delete_friend_id).getVisibility() == View.VISIBLE);
        // This card has no delete listener; its deletion must still go through.
        view.findViewById(R.id.delete_friend_id).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View again = show(host, UserInfoDialogFragment.newInstance("t0000000000000000000000000000003", "", 2));
        // A new card for the same user shows the add button, which proves the deletion took
        // effect.
        waitFor(() -> again.findViewById(R.id.rank_add_friend_id).getVisibility() == View.VISIBLE);
        // No log under the MyCallBack tag means neither card's callbacks reported a problem.
        assertEquals(0, ShadowLog.getLogsForTag("MyCallBack").size());
    }

    @Test
    public void studentCardWithoutSavedHonorsShowsThenAddsFriend() throws Exception {
        loginAs("13800000001");
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        View view = show(host, UserInfoDialogFragment.newInstance("s0000000000000000000000000000003", "衢州市实验小学", 1));
        // The student card shows the level, the PK rate and the PK count; it starts with no medals
        // because none are saved yet.
        assertEquals("第13关", text(view, R.id.rush_id));
        assertEquals("50%", text(view, R.id.pk_percent_id));
        assertEquals("3", text(view, R.id.pk_count_id));
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.myMedal_id)).getChildCount());
        // The full honors list is fetched and stored under HONOR_LISTALL.
        waitFor(() -> Preferences.getBean(host, MySpKey.HONOR_LISTALL) != null);

        waitFor(() -> view.findViewById(R.id.rank_add_friend_id).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.rank_add_friend_id).performClick();
        // The first request is sent; the second must be refused with the already-sent toast.
        waitForToast("好友申请已发送，等待对方验证");
        view.findViewById(R.id.rank_add_friend_id).performClick();
        waitForToast("已发送过好友申请，请等待验证");

        View again = show(host, UserInfoDialogFragment.newInstance("s0000000000000000000000000000003", "", 1));
        // With the honors list now saved, a new card for the same student shows two medals.
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.myMedal_id)).getChildCount());
    }
}
