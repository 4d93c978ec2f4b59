/*
 * Tests the settings screen against the backend, logged in as 13800000001. The JsonObject loginAs
 * returns is read after each change to check what the backend stored. Most tests tap a row, build
 * the screen it started from the recorded Intent, act on it, then pause and resume the settings
 * controller and wait for the reloaded value. The list helpers wait for a row by its shown text,
 * since the choosers fill their lists after requests return.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.activity.login_register.ChooseGradeActivity;
import com.ralridor.susuan.teacher.activity.login_register.ChooseSchoollActivity;
import com.ralridor.susuan.teacher.activity.login_register.LoginActivity;
import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.base.MyAppConfig;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.dialog.LogoutDialog;
import com.ralridor.susuan.teacher.utils.Encryption;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: the profile as shown, and each change reaching the stand-in and the next load. */
public class MineSettingActivityTest extends AppTestCase {
    /**
     * Kept so reloadShows can pause and resume the same settings screen.
     */
    private ActivityController<MineSettingActivity> controller;
    private MineSettingActivity settings;
    /**
     * The backend's record for the logged-in user, read to check stored values.
     */
    private JsonObject user;

    /**
     * Waits for the profile request to fill the name row, so every test starts with the profile
     * shown.
     */
    @Before
    public void openSettings() throws Exception {
        user = loginAs("13800000001");
        controller = Robolectric.buildActivity(MineSettingActivity.class).setup();
        settings = controller.get();
        waitFor(() -> text(settings, R.id.tv_mine_setting_name).equals("王老师"));
    }

    /** Taps a row and starts the screen it opened, as the system would. */
    private <T extends Activity> T open(int row, Class<T> target) {
        click(settings, row);
        Intent intent = waitForStarted(settings, target);
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** Back on the settings screen: it reloads, and the field shows value. */
    private void reloadShows(int field, String value) {
        // Resuming triggers the reload. Waiting instead of asserting at once covers the reply
        // arriving later.
        controller.pause().resume();
        waitFor(() -> text(settings, field).equals(value));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the list to hold a row showing text, then taps it. */
    private static void pick(Activity activity, int listId, String text) {
        // The one-element array lets the condition store the row it found. The wait keeps polling
        // while the result is -1.
        int[] at = {-1};
        waitFor(() -> (at[0] = rowOf(activity.findViewById(listId), text)) >= 0);
        ((ListView) activity.findViewById(listId)).performItemClick(null, at[0], 0);
    }

    /**
     * A missing list or adapter gives -1, so pick keeps waiting instead of failing before the list
     * exists. Each row's view is built fresh with getView(i, null, list).
     */
    private static int rowOf(ListView list, String text) {
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; partial matches do not
     * count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Besides the shown profile, loading stores the verified flag and grade id "3" in preferences.
     * The account-removal row opens privacy page id 3 with the account.
     */
    @Test
    public void showsTheProfileAndStoresVerification() {
        assertEquals("未知", text(settings, R.id.tv_mine_setting_sex));
        assertEquals("浙江省", text(settings, R.id.tv_mine_setting_province));
        assertEquals("衢州市", text(settings, R.id.tv_mine_setting_city));
        assertEquals("柯城区", text(settings, R.id.tv_mine_setting_district));
        assertEquals("衢州市实验小学", text(settings, R.id.tv_mine_setting_school));
        assertEquals("三年级", text(settings, R.id.tv_mine_setting_grade));
        assertEquals("人教版", text(settings, R.id.tv_mine_setting_book));
        assertEquals("13800000001", text(settings, R.id.tv_mine_setting_phone));
        assertEquals("teacher1", text(settings, R.id.tv_mine_setting_userName));
        assertEquals("未绑定", text(settings, R.id.tv_mine_setting_qq));
        assertEquals("已绑定", text(settings, R.id.tv_mine_setting_weixin));
        assertTrue(Preferences.getAppPreferences(settings).getBoolean(MySpKey.AUTH_USER, false));
        assertEquals("3", Preferences.getAppPreferences(settings).getString(MySpKey.USER_GRADEID, ""));

        Intent kill = waitForClick(R.id.view_accout_kill, PrivacyWebviewActivity.class);
        assertEquals(3, kill.getIntExtra("id", 0));
        assertEquals("13800000001", kill.getStringExtra("account"));
    }

    @Test
    public void rowsThatShowTheProfileWaitForIt() throws Exception {
        // When the profile request fails, the rows that need the profile open nothing. The
        // password row does not need it and still opens.
        backend().fail(MyInterface.URL_HOME_GETINFO_INTERFACE);
        MineSettingActivity failed = open(MineSettingActivity.class, null);
        for (int row : new int[]{R.id.view_name, R.id.view_gender, R.id.view_book, R.id.view_accout_kill}) {
            click(failed, row);
        }
        assertNull(shadowOf(failed).getNextStartedActivity());
        click(failed, R.id.view_psw);
        waitForStarted(failed, MineFixPswActivity.class);
    }

    /**
     * Enters a password in the logout dialog and taps confirm, then cancel. The account is still
     * removed, the login screen opens and the main screen finishes too.
     */
    @Test
    public void removingTheAccountSignsOutThoughTheDialogIsCancelled() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PrivacyWebviewActivity page = Robolectric.buildActivity(PrivacyWebviewActivity.class,
                waitForClick(R.id.view_accout_kill, PrivacyWebviewActivity.class)).setup().get();
        click(page, R.id.btn_logout);
        waitFor(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        // The logout dialog is the page's first fragment once any fragment exists.
        android.app.Dialog dialog = ((LogoutDialog) page.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("123456");
        dialog.findViewById(R.id.tv_sure).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Runs the dialog's pending fragment changes before checking where the page went.
        page.getSupportFragmentManager().executePendingTransactions();
        waitForStarted(page, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /**
     * Taps a settings row and returns the Intent it started, without building the screen.
     */
    private Intent waitForClick(int row, Class<?> target) {
        click(settings, row);
        return waitForStarted(settings, target);
    }

    /**
     * Saves a new real name, then a gender. The settings screen shows each after reload, and
     * reopening the gender screen shows female checked.
     */
    @Test
    public void changesRealNameAndGender() {
        MineFixInfoNameActivity name = open(R.id.view_name, MineFixInfoNameActivity.class);
        assertEquals("王老师", text(name, R.id.edt_fix));
        type(name, R.id.edt_fix, "王芳");
        click(name, R.id.tv_right);
        waitForToast("修改成功");
        assertTrue(name.isFinishing());
        reloadShows(R.id.tv_mine_setting_name, "王芳");

        MineFixInfoGenderActivity gender = open(R.id.view_gender, MineFixInfoGenderActivity.class);
        // The profile starts with an unknown gender, so male is not preselected.
        assertFalse(((RadioButton) gender.findViewById(R.id.rb_male)).isChecked());
        click(gender, R.id.rb_female);
        click(gender, R.id.tv_right);
        waitFor(gender::isFinishing);
        reloadShows(R.id.tv_mine_setting_sex, "女");
        assertTrue(((RadioButton) open(R.id.view_gender, MineFixInfoGenderActivity.class).findViewById(R.id.rb_female)).isChecked());
    }

    /**
     * "teacher3" already belongs to another backend user, so it is refused; an unused name is
     * saved and shown.
     */
    @Test
    public void changesLoginNameUnlessTaken() {
        MineUpdateUserNameActivity screen = open(R.id.view_userName, MineUpdateUserNameActivity.class);
        type(screen, R.id.userName, "teacher3");
        click(screen, R.id.update);
        waitForToast("用户名已存在，请重新输入");
        type(screen, R.id.userName, "wangfang");
        click(screen, R.id.update);
        waitForToast("修改成功");
        reloadShows(R.id.tv_mine_setting_userName, "wangfang");
    }

    /** Logs in on the login screen, which stores the password as the app keeps it. */
    private static void logIn(String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_account_id, "13800000001");
        type(login, R.id.login_pwd_id, password);
        ((android.widget.CheckBox) login.findViewById(R.id.agree_ckbox)).setChecked(true);
        // The login call is handed the password field as its view argument.
        login.onLogin(login.findViewById(R.id.login_pwd_id));
        waitForStarted(login, MainActivity.class);
    }

    /**
     * Logs in first so a password is stored. A wrong old password is then refused, a mismatched
     * repeat is refused, and a correct change stores Encryption.md5 of the new password in the
     * backend. The new password then logs in.
     */
    @Test
    public void changesPasswordAndLogsInWithTheNewOne() {
        logIn("123456");
        MineFixPswActivity screen = open(R.id.view_psw, MineFixPswActivity.class);
        // The description line is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.describe).getVisibility());
        type(screen, R.id.edt_fix_old_psw, "654321");
        type(screen, R.id.edt_fix_new_psw_1, "abcdef");
        type(screen, R.id.edt_fix_new_psw_2, "abcdef");
        click(screen, R.id.tv_right);
        waitForToast("修改失败，原密码不对");
        type(screen, R.id.edt_fix_old_psw, "123456");
        type(screen, R.id.edt_fix_new_psw_2, "abcdeg");
        click(screen, R.id.tv_right);
        waitForToast("两次输入的新密码不一致");
        type(screen, R.id.edt_fix_new_psw_2, "abcdef");
        click(screen, R.id.tv_right);
        waitForToast("修改成功");
        assertEquals(Encryption.md5("abcdef"), user.get("password").getAsString());
        logIn("abcdef");
    }

    @Test
    public void changesSchoolGradeAndTextbook() {
        ChooseSchoollActivity school = open(R.id.view_school, ChooseSchoollActivity.class);
        // Opening the school chooser stores school type id "2" in preferences.
        assertEquals("2", Preferences.getAppPreferences(settings).getString(MySpKey.SCHOOL_TYPE_ID, ""));
        // Each pick waits for the next list to load before choosing province, city, district and
        // then school.
        pick(school, R.id.province_listView_id, "浙江省");
        pick(school, R.id.citys_listView_id, "衢州市");
        pick(school, R.id.area_listView_id, "柯城区");
        pick(school, R.id.schooll_listView_id, "鹿鸣小学");
        waitFor(school::isFinishing);
        reloadShows(R.id.tv_mine_setting_school, "鹿鸣小学");

        ChooseGradeActivity grade = open(R.id.view_grade, ChooseGradeActivity.class);
        pick(grade, R.id.grade_listView_id, "二年级");
        waitFor(grade::isFinishing);
        reloadShows(R.id.tv_mine_setting_grade, "二年级");

        ChooseBookActivity book = open(R.id.view_book, ChooseBookActivity.class);
        ListView books = book.findViewById(R.id.book_listView_id);
        // The book list first marks the user's current book as checked.
        waitFor(() -> books.getCheckedItemPosition() == rowOf(books, "人教版"));
        pick(book, R.id.book_listView_id, "北师大版");
        waitFor(book::isFinishing);
        reloadShows(R.id.tv_mine_setting_book, "北师大版");
    }

    /**
     * With type 2 and a teamId, the chooser changes the class group's textbook, not the user's.
     * The group's textbookId becomes 3 while the user's stays 1.
     */
    @Test
    public void choosesAClassGroupsTextbook() throws Exception {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("type", 2);
        bundle.putString("teamId", "100001");
        bundle.putString("name", "人教版");
        ChooseBookActivity book = Robolectric.buildActivity(ChooseBookActivity.class,
                new Intent(settings, ChooseBookActivity.class).putExtra("bundle", bundle)).setup().get();
        pick(book, R.id.book_listView_id, "苏教版");
        waitFor(book::isFinishing);
        assertEquals(3, backend().find("discusses", "teamId", "100001").get("textbookId").getAsInt());
        assertEquals(1, user.get("textbookId").getAsInt());
    }

    /**
     * A number already in use is refused before any code is sent. A new number gets a code, a
     * wrong code is refused, and the newest code binds the number, which the settings screen then
     * shows.
     */
    @Test
    public void changesPhoneWithTheSmsCode() {
        MineBindUserActivity screen = open(R.id.view_phone, MineBindUserActivity.class);
        type(screen, R.id.edt_phone, "13800000003");
        click(screen, R.id.btn_get_code);
        waitForToast("该手机号已被使用");
        type(screen, R.id.edt_phone, "13900000009");
        click(screen, R.id.btn_get_code);
        waitForToast("验证码已发送");
        type(screen, R.id.edt_code, "x");
        click(screen, R.id.btn_bind);
        waitForToast("短信验证码错误");
        click(screen, R.id.btn_get_code);
        waitForToast("验证码已发送");
        // Keeps the last row of the whole table, which is the code just sent by the second
        // request.
        String code = null;
        for (JsonElement sms : backendTable("smsCodes")) {
            code = sms.getAsJsonObject().get("code").getAsString();
        }
        type(screen, R.id.edt_code, code);
        click(screen, R.id.btn_bind);
        waitFor(screen::isFinishing);
        reloadShows(R.id.tv_mine_setting_phone, "13900000009");
    }

    /**
     * Reads a backend table and rethrows an IOException unchecked.
     */
    private static com.google.gson.JsonArray backendTable(String name) {
        try {
            return backend().table(name);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Grants storage access, answers the gallery pick with a content Uri, and plays the crop app's
     * part by writing bytes to the file named in the crop Intent's EXTRA_OUTPUT. It then waits for
     * the backend to record an avatar URL and checks that the URL serves exactly those bytes.
     */
    @Test
    public void uploadsTheCroppedAvatar() throws Exception {
        shadowOf(settings.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        click(settings, R.id.view_head);
        ShadowActivity.IntentForResult pickIntent = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        shadowOf(settings).receiveResult(pickIntent.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = "cropped-jpeg-bytes".getBytes("UTF-8");
        // The file sits in the app's cache folder under the last path segment of the output Uri,
        // where the screen reads the cropped image back.
        try (FileOutputStream out = new FileOutputStream(new File(MyAppConfig.SDCARD_APP_ROOT + "/cache", output.getLastPathSegment()))) {
            out.write(photo);
        }
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(() -> !user.get("userHeader").getAsString().isEmpty());
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(user.get("userHeader").getAsString()).openStream()) {
            for (int c; (c = in.read()) >= 0; ) {
                served.write(c);
            }
        }
        assertArrayEquals(photo, served.toByteArray());
    }

    @Test
    public void logsOutToLoginWithSavedDataCleared() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Sets the chat login info so the test can see that logout clears it.
        NIMClient.setLoginInfo(new LoginInfo("t1", "token"));
        settings.findViewById(R.id.btn_exit).performClick();
        waitForStarted(settings, LoginActivity.class);
        waitForToast("退出成功");
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        // Logout clears the chat login and the stored token, and removes the token from the
        // backend user.
        assertNull(NIMClient.getLoginInfo());
        assertEquals("", Preferences.getAppPreferences(MyApp.getContext()).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        assertFalse(user.has("token"));
    }
}
