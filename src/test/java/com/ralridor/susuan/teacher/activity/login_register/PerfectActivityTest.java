/*
 * Tests profile completion for the second seed account after loginAs. The main test types a name,
 * touches the school and grade fields to open their pickers, and writes the pickers' results
 * straight into preferences. It then pauses and resumes the screen so it shows them, and submits.
 * The backend must then hold the name, school id and grade, and the next login must go straight to
 * main. The other test checks that an incomplete form toasts and starts nothing, and that skipping
 * reaches main without saving a name.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PerfectActivityTest extends AppTestCase {

    private static void touch(PerfectActivity activity, int id) {
        // The school and grade fields are triggered here by a lone ACTION_UP at (0, 0), with no
        // ACTION_DOWN before it.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void save(PerfectActivity activity, String key, String value) {
        // Writes straight into the app preferences, which are where the pickers' choices are read
        // from.
        Preferences.SaveStringPreference(activity, key, value);
    }

    @Test
    public void profileGoesToMainAndTheNextLoginSkipsIt() throws Exception {
        loginAs("13800000002");
        ActivityController<PerfectActivity> controller = Robolectric.buildActivity(PerfectActivity.class).setup();
        PerfectActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.fill_user_name_id)).setText("刘老师");
        touch(activity, R.id.fill_user_schooll_id);
        waitForStarted(activity, ChooseSchoollActivity.class);
        // Opening the school picker also stores school type "1".
        assertEquals("1", Preferences.getAppPreferences(activity).getString(MySpKey.SCHOOL_TYPE_ID, ""));
        touch(activity, R.id.fill_user_grade_id);
        Intent grade = waitForStarted(activity, ChooseGradeActivity.class);
        // The grade picker receives type 0 inside its "bundle" extra.
        assertEquals(0, grade.getBundleExtra("bundle").getInt("type", -1));

        // what the two pickers leave behind (PickersTest drives them)
        save(activity, MySpKey.USER_SCHOOLL, "鹿鸣小学");
        save(activity, MySpKey.USER_SCHOOLLID, "1004");
        save(activity, MySpKey.USER_GRADE, "四年级");
        save(activity, MySpKey.USER_GRADEID, "4");
        save(activity, MySpKey.USER_AREA_ID, "330802");
        // A pause and resume makes the screen show the saved choices: the typed name stays, and
        // the school field now shows the saved school.
        controller.pause().resume();
        assertEquals("刘老师", text(activity, R.id.fill_user_name_id));
        assertEquals("鹿鸣小学", text(activity, R.id.fill_user_schooll_id));

        // onPerfect is called directly with a null view.
        activity.onPerfect(null);
        waitForStarted(activity, MainActivity.class);
        JsonObject user = backend().find("users", "phone", "13800000002");
        assertEquals("刘老师", user.get("realName").getAsString());
        assertEquals("1004", user.get("schoolId").getAsString());
        assertEquals("四年级", user.get("gradeName").getAsString());

        // Once the profile is stored, the same account's next login goes to main instead of
        // profile completion.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_id)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_pwd_id)).setText("123456");
        ((CheckBox) login.findViewById(R.id.agree_ckbox)).setChecked(true);
        login.onLogin(login.findViewById(R.id.login_account_id));
        waitForStarted(login, MainActivity.class);
    }

    @Test
    public void missingFieldsToastAndSkipGoesToMain() throws Exception {
        loginAs("13800000002");
        PerfectActivity activity = Robolectric.setupActivity(PerfectActivity.class);
        // With nothing filled in, the screen toasts and stays put.
        activity.onPerfect(null);
        assertEquals("请完善资料或者跳过", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.fill_user_name_id)).setText("刘老师");
        ((EditText) activity.findViewById(R.id.fill_user_schooll_id)).setText("鹿鸣小学");
        // Filling only the name and typing into the school field still gives the same toast, and
        // no screen is started.
        activity.onPerfect(null);
        assertEquals("请完善资料或者跳过", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Skipping goes to main and finishes this screen.
        click(activity, R.id.tv_jump);
        waitForStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
        // The backend's realName is still empty, so skipping saves nothing.
        assertEquals("", backend().find("users", "phone", "13800000002").get("realName").getAsString());
    }
}
