/*
 * Tests the login screen. The login helper fills account, password and the agreement box, then
 * calls onLogin directly. The success path checks the token, uuid and password MD5 saved in
 * preferences. It then waits for the IM token and the honor list, and goes on to a new
 * MainActivity whose homework button opens HomeWorkChooseStyleActivity. Other tests cover an
 * incomplete profile going to PerfectActivity, the server's wrong-password text, a failed request
 * closing the progress dialog, and toasts for missing input. Two tests cover the version check: a
 * newer version code leads through an update dialog to a download, and the same version leads to
 * nothing.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.activity.homework.HomeWorkChooseStyleActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Encryption;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity login(String account, String password, boolean agree) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_account_id)).setText(account);
        ((EditText) activity.findViewById(R.id.login_pwd_id)).setText(password);
        ((CheckBox) activity.findViewById(R.id.agree_ckbox)).setChecked(agree);
        // onLogin is called directly instead of through a click, with the account field passed as
        // the clicked view.
        activity.onLogin(activity.findViewById(R.id.login_account_id));
        // The screen is returned even when validation stops the login, so callers can check toasts
        // and started activities.
        return activity;
    }

    @Test
    public void passwordLoginSavesTheLoginAndOpensMain() throws Exception {
        LoginActivity activity = login("13800000001", "123456", true);
        waitForStarted(activity, MainActivity.class);
        JsonObject user = backend().find("users", "phone", "13800000001");
        // The saved token and uuid must equal the values the backend holds for this user.
        assertEquals(user.get("token").getAsString(), Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        assertEquals(user.get("uuid").getAsString(), Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_ID_KEY, ""));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // only the password's MD5 is kept on the device
        assertEquals(Encryption.md5("123456"), Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_PWD_KEY, ""));
        // the IM login and the honor list follow the app login
        waitFor(() -> !Preferences.getAppPreferences(activity).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, "").isEmpty()
                && Preferences.getBean(activity, MySpKey.HONOR_LISTALL) != null);
        // After starting main, the login screen finishes itself.
        assertTrue(activity.isFinishing());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity keeps a static reference that must point at this newly created screen.
        assertEquals(main, MainActivity.activity);
        assertTrue(main.findViewById(R.id.main_bottom_bar).isShown());
        // a verified teacher assigns homework at once: the "我的" tab needn't be opened first
        waitFor(() -> Preferences.getAppPreferences(main).getBoolean(MySpKey.AUTH_USER, false));
        // The assign-homework button is asserted shown only after AUTH_USER has turned true in
        // preferences.
        assertTrue(main.findViewById(R.id.tv_right).isShown());
        main.findViewById(R.id.tv_right).performClick();
        waitForStarted(main, HomeWorkChooseStyleActivity.class);
    }

    @Test
    public void incompleteProfileGoesToPerfect() {
        // This second seed account logs in fine but is sent to profile completion instead of main.
        LoginActivity activity = login("13800000002", "123456", true);
        waitForStarted(activity, PerfectActivity.class);
    }

    @Test
    public void wrongPasswordToastsTheServersText() {
        LoginActivity activity = login("13800000001", "654321", true);
        waitForToast("账号或密码错误");
        // No screen is started after a rejected login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedLoginClosesTheProgressDialog() throws Exception {
        // From here on the loginV2 endpoint fails, so the request ends in an error instead of a
        // reply.
        backend().fail("user/loginV2");
        LoginActivity activity = login("13800000001", "123456", true);
        // The progress dialog is already showing when onLogin returns, before any reply has come
        // back.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Each missing input toasts at once with no request, and the checks come in this order: phone,
     * then password, then agreement.
     */
    @Test
    public void missingInputToastsBeforeAnyRequest() {
        login("", "123456", true);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000001", "", true);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000001", "123456", false);
        assertEquals("请阅读并勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionLeadsToDownloading() throws Exception {
        // With the backend's latest version code set to 36, opening the screen is expected to show
        // an update AlertDialog.
        backend().state().getAsJsonObject("version").addProperty("androidLatestVersionCode", 36);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The version check finishes after setup returns, so the test polls for the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        android.content.Intent downloading = waitForStarted(activity, DownloadingActivity.class);
        assertTrue(downloading.getStringExtra("apkName").endsWith(".apk"));
        // the reply's address is the running stand-in's, and it answers with the package
        android.app.DownloadManager manager = (android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The download id handed to DownloadingActivity in the intent is used to find the
        // DownloadManager request and read its URI.
        String url = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(manager)
                .getRequest(downloading.getLongExtra("downLoadingId", -1))).getUri().toString();
        assertEquals(MyInterface.URL + "download/teacher.apk", url);
        // The URL is actually fetched, and its bytes must match the package file kept with the
        // backend data.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/data/teacher.apk")),
                    com.google.common.io.ByteStreams.toByteArray(in));
        }
        // leaving the download screen before 100% ends its polling
        java.util.Set<Thread> timers = RegisterFlowTest.timerThreads();
        // The download screen is rebuilt from the same intent the login screen sent, so it polls
        // that same download id.
        RegisterFlowTest.leave(Robolectric.buildActivity(DownloadingActivity.class, downloading).setup(), timers);
    }

    @Test
    public void sameVersionLeadsToNothing() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Waits 1.5 seconds of wall-clock time so the version check has time to answer before the
        // test asserts nothing happened.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * This local shadowOf takes only an Activity and returns ShadowActivity, so
     * getNextStartedActivity is available; for that reason the DownloadManager lookup spells out
     * Shadows.shadowOf in full.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
