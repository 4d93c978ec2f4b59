/*
 * Checks the class-group info screen of team 100001. It covers each edit (join toggle, name,
 * grade, textbook, head picture) reaching the backend and coming back on reload, then the member,
 * chat and dismiss actions. It also checks that taps are ignored while the info failed to load,
 * and that the busy spinner closes after a failed crop save, upload or dismiss. Edits that open
 * another screen are driven by building that screen from the recorded intent and running it until
 * it finishes.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.login_register.ChooseGradeActivity;
import com.ralridor.susuan.teacher.activity.mine.ChooseBookActivity;
import com.ralridor.susuan.teacher.activity.mine.MineFixInfoNameActivity;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClusteredInfoActivityTest extends CommunicationTestCase {

    /**
     * Returns the controller rather than the activity so that a test can pause and resume the
     * screen to make it load again; it waits for the group name, so it never returns when the info
     * request fails.
     */
    private static ActivityController<ClusteredInfoActivity> open() {
        ActivityController<ClusteredInfoActivity> controller = Robolectric.buildActivity(ClusteredInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClusteredInfoActivity.class).putExtra("teamId", "100001")).setup();
        waitFor(() -> text(controller.get(), R.id.clustered_name_id).equals("三年级一班"));
        return controller;
    }

    /** Starts the edit screen the info screen opened, and picks row in its list. */
    private static void pickIn(Activity info, Class<? extends Activity> screen, int list, int rows, int row) {
        // The info screen only records the start, so the edit screen is built from that intent;
        // waiting for the rows ensures the list has loaded before the tap, and waiting for
        // finishing shows the pick was handled.
        Activity edit = Robolectric.buildActivity(screen, waitForStarted(info, screen)).setup().get();
        ListView listView = waitForRows(edit, list, rows);
        listView.performItemClick(row(listView, row), row, row);
        waitFor(edit::isFinishing);
    }

    @Test
    public void eachEditReachesTheStandInAndShowsOnNextLoad() throws Exception {
        loginAs("13800000001");
        // Joins closed, so loading leaves the toggle as it is and posts nothing that could
        // overtake the tap below.
        group("100001").addProperty("allowJoin", 0);
        ActivityController<ClusteredInfoActivity> controller = open();
        ClusteredInfoActivity info = controller.get();
        assertEquals("人教版", text(info, R.id.clustered_text_id));
        assertEquals("三年级", text(info, R.id.clustered_class_id));
        assertEquals("6", text(info, R.id.clusd_number_id));
        assertEquals("2026-01-01", text(info, R.id.clustered_time_id));

        click(info, R.id.toggleButton);
        waitFor(() -> group("100001").get("allowJoin").getAsInt() == 1);

        click(info, R.id.clustered_name_id);
        Intent rename = waitForStarted(info, MineFixInfoNameActivity.class);
        assertEquals(2, rename.getBundleExtra("bundle").getInt("type"));
        MineFixInfoNameActivity name = Robolectric.buildActivity(MineFixInfoNameActivity.class, rename).setup().get();
        ((EditText) name.findViewById(R.id.edt_fix)).setText("三年级1班");
        click(name, R.id.tv_right);
        waitFor(name::isFinishing);

        click(info, R.id.clustered_class_id);
        // Row 4 of the 6 grades and row 2 of the 3 books are what the reload later shows as 五年级
        // and 苏教版.
        pickIn(info, ChooseGradeActivity.class, R.id.grade_listView_id, 6, 4);
        click(info, R.id.clustered_text_id);
        pickIn(info, ChooseBookActivity.class, R.id.book_listView_id, 3, 2);

        // Reading the picked image needs the storage permission, so it is granted to the
        // application before the head tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.clusteredHead);
        pickAndCrop(info);
        waitFor(() -> group("100001").get("headerUrl").getAsString().contains("image/view?id="));

        // The test relies on resuming to fetch the info again, so every saved edit must come back
        // from the backend rather than from the screen's own fields.
        controller.pause().resume();
        waitFor(() -> text(info, R.id.clustered_name_id).equals("三年级1班"));
        assertEquals("三年级1班", text(info, R.id.topName));
        assertEquals("五年级", text(info, R.id.clustered_class_id));
        assertEquals("苏教版", text(info, R.id.clustered_text_id));
        assertTrue(((android.widget.ToggleButton) info.findViewById(R.id.toggleButton)).isChecked());
    }

    @Test
    public void membersChatAndDismiss() throws Exception {
        loginAs("13800000001");
        ClusteredInfoActivity info = open().get();
        click(info, R.id.clusd_number_id);
        assertEquals("d0000000000000000000000000000001", waitForStarted(info, MemberActivity.class).getStringExtra("discussUuid"));

        // A saved IM login token lets the chat tap open the team session at once, without the
        // login step the detail screen test goes through, and the screen then finishes.
        Preferences.SaveStringPreference(info, MySpKey.SP_LOGIN_YUNXIN_TOKEN, "token");
        click(info, R.id.discussChat);
        assertEquals("team:100001", NIMClient.getOpenedSessions().get(NIMClient.getOpenedSessions().size() - 1));
        assertTrue(info.isFinishing());

        // The first screen finished on the chat tap, so the dismiss needs a fresh one.
        ClusteredInfoActivity again = open().get();
        click(again, R.id.dismiss);
        waitForToast("班群已解散");
        assertTrue(again.isFinishing());
        assertEquals(0, group("100001").get("status").getAsInt());
    }

    @Test
    public void fieldTapsWaitForTheTeamInfo() throws Exception {
        loginAs("13800000001");
        // The local open would wait forever for the group name, so the base open is used; none of
        // the field taps may start a screen or finish this one without the team info.
        backend().fail("discuss/info");
        ClusteredInfoActivity info = open(ClusteredInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClusteredInfoActivity.class).putExtra("teamId", "100001"));
        for (int field : new int[]{R.id.clustered_name_id, R.id.clustered_text_id, R.id.clustered_class_id, R.id.clusd_number_id, R.id.discussChat}) {
            click(info, field);
        }
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(info.isFinishing());
    }

    @Test
    public void unsavedCropFailedUploadAndFailedDismissCloseTheSpinner() throws Exception {
        loginAs("13800000001");
        ClusteredInfoActivity info = open().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        // Pointing external storage at a folder that does not exist makes saving the cropped
        // picture fail, so nothing is uploaded and the spinner closes; the real folder is restored
        // before the next step.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath().resolve("missing"));
        click(info, R.id.clusteredHead);
        pickAndCrop(info);
        waitForToast("图片保存失败");
        assertFalse(latestDialog().isShowing());
        assertEquals(0, backend().table("images").size());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());

        // A failed upload or dismiss shows the spinner first and closes it once the request fails;
        // the failed dismiss leaves the screen open.
        backend().fail("image/headerUpLoad");
        click(info, R.id.clusteredHead);
        pickAndCrop(info);
        assertTrue(latestDialog().isShowing());
        waitFor(() -> !latestDialog().isShowing());

        backend().fail("discuss/dismiss");
        click(info, R.id.dismiss);
        assertTrue(latestDialog().isShowing());
        waitFor(() -> !latestDialog().isShowing());
        assertFalse(info.isFinishing());
    }
}
