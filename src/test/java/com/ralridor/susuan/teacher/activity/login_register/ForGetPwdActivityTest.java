/*
 * Tests the password-reset screen. The phone comes first; the timer button plus its confirm dialog
 * asks for an SMS code, and the code is read back from the backend's smsCodes table. The code and
 * new password are then submitted, and a fresh login with that password has to reach MainActivity.
 * The other tests check the local input checks, each with its exact toast text, and the server's
 * refusals: an unregistered phone gives a toast, and a wrong code gives an alert dialog titled
 * with the server text. RegisterFlowTest's timer helpers are used to show that the countdown
 * thread ends when the screen does.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ForGetPwdActivityTest extends AppTestCase {

    /**
     * All three fields are set on every call, so passing "" clears whatever an earlier case left
     * behind; the input-check loop depends on this.
     */
    private static void fill(ForGetPwdActivity activity, String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.forget_account_id)).setText(phone);
        ((EditText) activity.findViewById(R.id.forget_verfic_id)).setText(code);
        ((EditText) activity.findViewById(R.id.fill_new_pwd_id)).setText(password);
    }

    /**
     * The timer button only opens a confirm AlertDialog; the code is requested when its positive
     * button is pressed.
     */
    private static void sendCode(ForGetPwdActivity activity) {
        click(activity, R.id.forget_timeButton_id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Scans the whole table and keeps the last match, so after several sends to one phone it
     * returns the row nearest the end, or null if that phone has none.
     */
    private static String smsCode(String phone) throws IOException {
        String code = null;
        for (JsonElement sms : backend().table("smsCodes")) {
            if (sms.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                code = sms.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    @Test
    public void codeThenNewPasswordAndTheNewPasswordLogsIn() throws Exception {
        // Timer threads already alive are recorded before the screen exists, so leave can pick out
        // the ones this screen started.
        Set<Thread> timers = RegisterFlowTest.timerThreads();
        // The controller is kept, not just the activity, because RegisterFlowTest.leave takes the
        // controller.
        org.robolectric.android.controller.ActivityController<ForGetPwdActivity> screen = Robolectric.buildActivity(ForGetPwdActivity.class).setup();
        ForGetPwdActivity activity = screen.get();
        // Only the phone is needed to request a code, so the code and password fields stay blank.
        fill(activity, "13800000001", "", "");
        sendCode(activity);
        waitForToast("验证码已发送");
        fill(activity, "13800000001", smsCode("13800000001"), "654321");
        click(activity, R.id.submit_new_pwd_id);
        waitForToast("密码修改成功");
        assertTrue(activity.isFinishing());
        // the countdown ends with the screen
        RegisterFlowTest.leave(screen, timers);

        // The new password must log in on a fresh login screen, which shows the change was stored
        // by the backend.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_id)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd_id)).setText("654321");
        ((CheckBox) login.findViewById(R.id.agree_ckbox)).setChecked(true);
        login.onLogin(login.findViewById(R.id.login_account_id));
        waitForStarted(login, MainActivity.class);
    }

    @Test
    public void inputChecksToastAsWritten() {
        ForGetPwdActivity activity = open(ForGetPwdActivity.class, null);
        fill(activity, "", "", "");
        // The phone is checked before any dialog opens; assertNull on the latest dialog later
        // shows that neither the empty nor the short phone opened one.
        click(activity, R.id.forget_timeButton_id);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        fill(activity, "1380000", "", "");
        click(activity, R.id.forget_timeButton_id);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Each row holds phone, code, password and the expected toast. The fourth row's password
        // has five characters, one short of the six-to-sixteen range named in its message.
        String[][] cases = {
                {"", "123456", "654321", "手机号不能为空"},
                {"13800000001", "", "654321", "验证码不能为空"},
                {"13800000001", "123456", "", "密码不能为空"},
                {"13800000001", "123456", "65432", "请输入6～16位密码"},
                {"1380000", "123456", "654321", "手机格式输入不正确"}};
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2]);
            click(activity, R.id.submit_new_pwd_id);
            // Each toast is checked without waiting, so every one of these checks fires before any
            // request.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void serverRejectionsShowTheirText() throws Exception {
        ForGetPwdActivity activity = open(ForGetPwdActivity.class, null);
        fill(activity, "13800000077", "", "");
        sendCode(activity);
        waitForToast("该手机号未注册");

        fill(activity, "13800000001", "000000", "654321");
        sendCode(activity);
        waitForToast("验证码已发送");
        // If the backend happened to send exactly "000000", that guess would be right, so it is
        // swapped for "111111" to make sure the code is wrong.
        if ("000000".equals(smsCode("13800000001"))) {
            fill(activity, "13800000001", "111111", "654321");
        }
        click(activity, R.id.submit_new_pwd_id);
        // The latest dialog may still be the earlier confirm dialog, so the test polls until the
        // dialog on show carries the server's error title.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && "短信验证码错误".equals(title()));
        assertFalse(activity.isFinishing());
        // The failed reset leaves the screen open and the stored password field at the asserted
        // hash.
        assertEquals("e10adc3949ba59abbe56e057f20f883e",
                backend().find("users", "phone", "13800000001").get("password").getAsString());
    }

    /**
     * Reads the title from AppCompat's alertTitle view, and gives null when the latest dialog has
     * no such view.
     */
    private static String title() {
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
