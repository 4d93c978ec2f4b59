/*
 * Exercises the screen that creates a class group. Submitting checks the required fields in order
 * and shows one toast per missing field. Two wheel pickers fill the textbook and grade fields, and
 * the avatar goes through the photo picker and the cropper. The success test checks the backend
 * group row, the stored image and the new row in the main screen's group list. The failure test
 * makes the create call and then the avatar upload fail, and checks each time that the progress
 * dialog closes and the screen stays open.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateClusteredActivityTest extends CommunicationTestCase {

    /** Taps a picker field, turns its wheel to row and confirms; returns the field's text. */
    private static String pick(CreateClusteredActivity activity, int field, int wheel, int sure, int row) {
        View view = activity.findViewById(field);
        // The field opens its picker on a touch ACTION_UP rather than on a click, so a raw
        // MotionEvent is dispatched; the popup is then taken as the latest one the application
        // showed.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((WheelView) popup.getContentView().findViewById(wheel)).setSeletion(row);
        // Confirming on the popup writes the chosen wheel row into the field, which is read back
        // as the result.
        popup.getContentView().findViewById(sure).performClick();
        return ((EditText) view).getText().toString();
    }

    @Test
    public void emptyFieldsToastThenGroupWithAvatarIsCreatedAndListed() throws Exception {
        loginAs("13800000001");
        CreateClusteredActivity activity = Robolectric.setupActivity(CreateClusteredActivity.class);
        click(activity, R.id.clustered_submit);
        waitForToast("班群名称不能为空");
        ((EditText) activity.findViewById(R.id.clustered_Name)).setText("三年级三班");
        click(activity, R.id.clustered_submit);
        waitForToast("请选择教材版本");

        // The textbook wheel may not be filled yet when the screen opens, so the pick is retried
        // until the field shows the expected entry for row 1.
        waitFor(() -> {
            pick(activity, R.id.clustered_teacher, R.id.wheelView_id, R.id.wheel_sure, 1);
            return text(activity, R.id.clustered_teacher).equals("北师大版");
        });
        click(activity, R.id.clustered_submit);
        waitForToast("请选择所属年级");
        // Grade row 3 must fill the field with 四年级, which is saved as gradeId 4 below.
        waitFor(() -> pick(activity, R.id.clustered_grade_id, R.id.grade_wheelView_id, R.id.grade_wheel_sure, 3).equals("四年级"));

        click(activity, R.id.clustered_head_img_id);
        // pickAndCrop answers the pick result first and the crop result second, matching the order
        // the activity starts them.
        pickAndCrop(activity);
        click(activity, R.id.clustered_submit);
        waitForToast("创建成功");
        assertTrue(activity.isFinishing());
        JsonObject created = backend().find("discusses", "name", "三年级三班");
        assertEquals(2, created.get("textbookId").getAsInt());
        assertEquals(4, created.get("gradeId").getAsInt());
        // The header url must reference the uploaded image by id, and exactly one image row must
        // exist after the submit.
        assertTrue(created.get("headerUrl").getAsString().contains("image/view?id="));
        assertEquals(1, backend().table("images").size());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.main_tab_communication);
        // A fresh main screen lists the new group third, after the two existing ones, with 0
        // members.
        ListView groups = waitForRows(main, R.id.clustered_listView, 3);
        assertEquals("三年级三班", rowText(groups, 2, R.id.clustered_title_id));
        assertEquals("四年级 0人", rowText(groups, 2, R.id.gradePersonNum));
    }

    @Test
    public void failedCreateOrAvatarUploadClosesTheSpinnerWithAMessage() throws Exception {
        loginAs("13800000001");
        CreateClusteredActivity activity = open(CreateClusteredActivity.class, null);
        ((EditText) activity.findViewById(R.id.clustered_Name)).setText("三年级三班");
        waitFor(() -> {
            pick(activity, R.id.clustered_teacher, R.id.wheelView_id, R.id.wheel_sure, 1);
            return text(activity, R.id.clustered_teacher).equals("北师大版");
        });
        pick(activity, R.id.clustered_grade_id, R.id.grade_wheelView_id, R.id.grade_wheel_sure, 3);
        // The spinner dialog must show right after the click and be gone once the network error
        // toast appears.
        backend().fail("discuss/create");
        click(activity, R.id.clustered_submit);
        assertTrue(latestDialog().isShowing());
        waitForToast("网络异常");
        assertFalse(latestDialog().isShowing());

        // Second round: only the avatar upload fails now.
        backend().fail("image/headerUpLoad");
        click(activity, R.id.clustered_head_img_id);
        pickAndCrop(activity);
        // Clears the earlier error toast so waitForToast cannot match it again.
        ShadowToast.reset();
        click(activity, R.id.clustered_submit);
        waitForToast("网络异常");
        assertFalse(latestDialog().isShowing());
        // Neither failure may close the screen.
        assertFalse(activity.isFinishing());
    }
}
