/*
 * Opens the member list of one class group by its discuss uuid and checks the swipe menu's remove
 * item for the owner and for another member, plus the card opened by tapping a row. A removal is
 * checked both in the list's row count and in the backend group's members array.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.content.Intent;
import android.widget.ListView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.UserInfoDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MemberActivityTest extends CommunicationTestCase {

    /**
     * The group is passed as the discussUuid extra of an explicit intent; setup runs through
     * resume so the member list starts loading.
     */
    private static MemberActivity open(String discussUuid) {
        return Robolectric.buildActivity(MemberActivity.class, new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class)
                .putExtra("discussUuid", discussUuid)).setup().get();
    }

    @Test
    public void swipeMenuRemovesMemberAndRowOpensCard() throws Exception {
        loginAs("13800000001");
        MemberActivity activity = open("d0000000000000000000000000000001");
        ListView members = waitForRows(activity, R.id.swipeMenuListView, 6);
        assertEquals("张小明", rowText(members, 0, R.id.new_friend_id));
        assertEquals("7", rowText(members, 0, R.id.flower_number_id));

        // The remove item is found by its text inside row 1's view and clicked directly, without a
        // swipe gesture.
        findText(row(members, 1), "移出班群").performClick();
        waitFor(() -> members.getCount() == 5);
        assertFalse(group("100001").getAsJsonArray("members").toString().contains("s0000000000000000000000000000002"));
        // After the second member is removed, the former third row moves to position 1, and the
        // card it opens carries that member's uuid.
        assertEquals("王芳", rowText(members, 1, R.id.new_friend_id));

        members.performItemClick(row(members, 1), 1, 1);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        UserInfoDialogFragment card = (UserInfoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("s0000000000000000000000000000003", card.getArguments().getString("uUid"));
    }

    @Test
    public void onlyTheOwnerRemovesMembers() throws Exception {
        // This account is not the group's owner: the remove item only shows a toast and all six
        // rows stay.
        loginAs("13800000003");
        MemberActivity activity = open("d0000000000000000000000000000001");
        ListView members = waitForRows(activity, R.id.swipeMenuListView, 6);
        findText(row(members, 0), "移出班群").performClick();
        waitForToast("只有群主可以移出成员");
        assertEquals(6, members.getCount());
    }
}
