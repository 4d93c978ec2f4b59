/*
 * Drives the main screen's communication tab under Robolectric and checks its two pages, the class
 * group list and the friend list. Both tests go through communicationTab, which sets up the
 * activity, taps the tab and waits for both tab titles before any list is read. The lists fill in
 * asynchronously, so every later check polls with waitFor. The group test also changes backend
 * data and pauses and resumes the same controller to show that the list reloads on return.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.adapter.MyFriendAdapter;
import com.ralridor.susuan.teacher.activity.communication.fragment.MyFriendFragment;
import com.ralridor.susuan.teacher.activity.fragment.CommunicationFragment;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.activity.fragment.UserInfoDialogFragment;
import com.ralridor.susuan.teacher.activity.login_register.other.SortModel;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

public class CommunicationFragmentTest extends CommunicationTestCase {

    /**
     * Takes the controller rather than a built activity so the caller can keep it and later pause
     * and resume the same activity; setup runs create, start and resume before the tab is tapped.
     */
    private static MainActivity communicationTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        click(main, R.id.main_tab_communication);
        TabLayout tabs = main.findViewById(R.id.communication_tabLayout_id);
        // The tabs exist only after the tap, so reading their titles before the count reaches two
        // would hit missing tabs.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("我的好友", tabs.getTabAt(0).getText());
        assertEquals("我的班群", tabs.getTabAt(1).getText());
        return main;
    }

    @Test
    public void myGroupsListOpensDetailCreatesAndReloadsOnReturn() throws Exception {
        loginAs("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = communicationTab(controller);
        ListView groups = waitForRows(main, R.id.clustered_listView, 2);
        assertEquals("三年级一班", rowText(groups, 0, R.id.clustered_title_id));
        // Grade and member count share one text view in a group row.
        assertEquals("三年级 6人", rowText(groups, 0, R.id.gradePersonNum));
        assertEquals("100002", rowText(groups, 1, R.id.discussId));

        // performItemClick with position 1 and id 1 goes through the list's item click listener,
        // which must put row 1's teamId and uuId into the detail intent.
        groups.performItemClick(row(groups, 1), 1, 1);
        Intent detail = waitForStarted(main, ClusterDetailActivity.class);
        assertEquals("100002", detail.getStringExtra("teamId"));
        assertEquals("d0000000000000000000000000000002", detail.getStringExtra("uuId"));
        // the "我的" page stores AUTH_USER from the profile as the main screen opens
        waitFor(() -> Preferences.getAppPreferences(main).getBoolean(MySpKey.AUTH_USER, false));
        click(main, R.id.clustered_create);
        waitForStarted(main, CreateClusteredActivity.class);

        // With status set to 0 on the second group in the backend, pause and resume must refetch
        // the list and leave one row.
        group("100002").addProperty("status", 0);
        controller.pause().resume();
        waitForRows(main, R.id.clustered_listView, 1);
    }

    @Test
    public void myFriendsSortedByLetterOpenCardAndSearch() throws Exception {
        loginAs("13800000001");
        MainActivity main = communicationTab(Robolectric.buildActivity(MainActivity.class));
        // Three friends are grouped by first letter: the two L names may come in either order,
        // hence the set comparison, and the Z name comes last.
        ListView friends = waitForRows(main, R.id.friend_listView, 3);
        MyFriendAdapter adapter = (MyFriendAdapter) friends.getAdapter();
        assertEquals(new HashSet<>(Arrays.asList("李老师", "李华")),
                new HashSet<>(Arrays.asList(((SortModel) adapter.getItem(0)).getName(), ((SortModel) adapter.getItem(1)).getName())));
        assertEquals("张小明", ((SortModel) adapter.getItem(2)).getName());
        assertEquals("L", rowText(friends, 0, R.id.catalog));
        // getPositionForSection('Z') gives 2, the index where the Z section begins.
        assertEquals(2, adapter.getPositionForSection('Z'));

        friends.performItemClick(row(friends, 2), 2, 2);
        // The card is shown through MyFriendFragment's child fragment manager, which sits inside
        // CommunicationFragment's child manager, so both fragment levels are walked to reach it.
        Fragment page = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommunicationFragment).findFirst().get()
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof MyFriendFragment).findFirst().get();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("dialog") != null);
        UserInfoDialogFragment card = (UserInfoDialogFragment) page.getChildFragmentManager().findFragmentByTag("dialog");
        // The card gets row 2's user uuid and userType 1 as arguments.
        assertEquals("s0000000000000000000000000000001", card.getArguments().getString("uUid"));
        assertEquals(1, card.getArguments().getInt("userType"));

        click(main, R.id.friend_search);
        waitForStarted(main, SearchActivity.class);
    }
}
