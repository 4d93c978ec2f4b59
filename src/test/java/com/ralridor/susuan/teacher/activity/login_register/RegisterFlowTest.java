/*
 * Drives the three-step phone registration from end to end under Robolectric against the backend
 * from AppTestCase. The tests type what a person would read by taking the image captcha and SMS
 * codes straight from the backend's state and tables. Robolectric only records the Intent each
 * screen starts, so every test builds the next activity from that Intent itself. The Timer helpers
 * snapshot the java.util.Timer threads before a screen opens, which lets a test show that the
 * screen's countdown stops once the screen is destroyed.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.util.string.MD5;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.activity.mine.AgreementActivity;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: FillAccountActivity (step 1), RegisterActivity (step 2), FillPwdActivity (step 3). */
public class RegisterFlowTest extends AppTestCase {
    /**
     * The number the flow registers. The tests expect no user with it beforehand, unlike
     * 13800000001, which step one reports as already registered.
     */
    private static final String PHONE = "13800000099";

    /** The uid the stand-in drew the newest image for, and its code (as a person reads it). */
    private static Map.Entry<String, JsonElement> shownCaptcha(int count) throws IOException {
        // Waiting for exactly count captchas makes sure the caller gets the image drawn for this
        // moment and not an earlier one. For example, count 2 after a wrong code waits until the
        // reload has added its second entry.
        waitFor(() -> {
            JsonObject captchas = state("captchas");
            return captchas != null && captchas.size() == count;
        });
        // Gson's JsonObject keeps members in insertion order, so the last entry iterated is the
        // newest captcha, keyed by its uid.
        Map.Entry<String, JsonElement> last = null;
        for (Map.Entry<String, JsonElement> entry : state("captchas").entrySet()) {
            last = entry;
        }
        return last;
    }

    /**
     * Reads one named object from the backend's state and rethrows an IOException unchecked. It
     * returns null when the state has no such member, which shownCaptcha treats as "not yet".
     */
    private static JsonObject state(String name) {
        try {
            return backend().state().getAsJsonObject(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest SMS code the stand-in sent to the phone. */
    private static String smsCode(String phone) throws IOException {
        // Scans the whole table and keeps overwriting on each match, so the result is the newest
        // code sent to that phone. It is null when none was sent, which the tests use to assert
        // that no SMS went out.
        String code = null;
        for (JsonElement sms : backend().table("smsCodes")) {
            if (sms.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                code = sms.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /**
     * Fills step one's phone and image-code fields, sets the agreement box and presses register.
     * When all three checks pass, the screen shows a confirmation dialog that confirmDialog must
     * accept before anything is sent; when one fails, only a toast appears.
     */
    private static void fillAccount(FillAccountActivity activity, String phone, String code, boolean agree) {
        ((EditText) activity.findViewById(R.id.fill_account_id)).setText(phone);
        ((EditText) activity.findViewById(R.id.imageVerify)).setText(code);
        ((CheckBox) activity.findViewById(R.id.agree_ckbox)).setChecked(agree);
        click(activity, R.id.fill_register_account_id);
    }

    /** The threads that java.util.Timer starts ("Timer-0", ...). */
    static Set<Thread> timerThreads() {
        // A snapshot matched on thread name. Threads that end later stay in the returned set.
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** Leaves screen (pause, stop, destroy) and waits until the Timer threads started since before have ended. */
    static void leave(ActivityController<?> screen, Set<Thread> before) {
        // Subtracting the earlier snapshot isolates the timers this screen started. The assertion
        // makes sure a countdown was actually running, so the final wait cannot pass without
        // anything to wait for.
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        screen.pause().stop().destroy();
        waitFor(() -> started.stream().noneMatch(Thread::isAlive));
    }

    /**
     * Presses the positive button of the most recent dialog, which must be a support AlertDialog.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Goes from the login screen through all three registration steps and back to login, checking
     * what each step hands the next one and what the backend and preferences end up holding.
     */
    @Test
    public void registerThroughAllThreeStepsThenLogIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.onRegister(null);
        FillAccountActivity step1 = Robolectric.buildActivity(FillAccountActivity.class,
                waitForStarted(login, FillAccountActivity.class)).setup().get();
        // A fresh backend holds no captcha until step one asks for its image, so this one is the
        // image on screen. The next wait makes sure the picture has also been drawn before the
        // form is submitted.
        Map.Entry<String, JsonElement> captcha = shownCaptcha(1);
        waitFor(() -> ((ImageView) step1.findViewById(R.id.imageVerifyShow)).getDrawable() != null);

        fillAccount(step1, PHONE, captcha.getValue().getAsString(), true);
        confirmDialog();
        // Step two receives the phone and the uid of the captcha that was answered, and step one
        // finishes behind it.
        Intent toStep2 = waitForStarted(step1, RegisterActivity.class);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, toStep2.getStringExtra("account"));
        assertEquals(captcha.getKey(), toStep2.getStringExtra("uid"));
        assertTrue(step1.isFinishing());

        // Snapshot taken before step two opens, so leave can pick out the countdown step two
        // starts.
        Set<Thread> timers = timerThreads();
        ActivityController<RegisterActivity> step2Screen = Robolectric.buildActivity(RegisterActivity.class, toStep2).setup();
        RegisterActivity step2 = step2Screen.get();
        // Step two shows the phone with a +86 prefix.
        assertEquals("+86" + PHONE, text(step2, R.id.register_account_id));
        ((EditText) step2.findViewById(R.id.register_verification_id)).setText(smsCode(PHONE));
        step2.onCommit(null);
        Intent toStep3 = waitForStarted(step2, FillPwdActivity.class);
        // the finished screen's countdown ends with it
        leave(step2Screen, timers);

        FillPwdActivity step3 = Robolectric.buildActivity(FillPwdActivity.class, toStep3).setup().get();
        ((EditText) step3.findViewById(R.id.fill_pwd_id)).setText("abc123");
        step3.onNext(null);
        waitForStarted(step3, LoginActivity.class);
        // The backend stores the MD5 of the password, not the password itself.
        JsonObject user = backend().find("users", "phone", PHONE);
        assertEquals(MD5.getStringMD5("abc123"), user.get("password").getAsString());
        // only the password's MD5 is kept on the device
        assertEquals(MD5.getStringMD5("abc123"), Preferences.getAppPreferences(step3).getString(MySpKey.SP_USER_PWD_KEY, ""));

        // the new login screen holds the new account, not the password; logging in leads to the profile form
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(PHONE, text(again, R.id.login_account_id));
        assertEquals("", text(again, R.id.login_pwd_id));
        ((EditText) again.findViewById(R.id.login_pwd_id)).setText("abc123");
        ((CheckBox) again.findViewById(R.id.agree_ckbox)).setChecked(true);
        // The login call is handed the account field as its view argument.
        again.onLogin(again.findViewById(R.id.login_account_id));
        waitForStarted(again, PerfectActivity.class);
    }

    /**
     * Checks step one's local checks in order, each with its own toast and no dialog. Then a wrong
     * image code reloads the image and sends no SMS, and a number that is already registered is
     * refused without leaving the screen.
     */
    @Test
    public void stepOneChecksAndAWrongImageCodeReloadsTheImage() throws Exception {
        FillAccountActivity activity = Robolectric.setupActivity(FillAccountActivity.class);
        Map.Entry<String, JsonElement> captcha = shownCaptcha(1);
        fillAccount(activity, "", "1234", true);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        fillAccount(activity, PHONE, "", true);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        fillAccount(activity, PHONE, "1234", false);
        assertEquals("请阅读并勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Picks a code that cannot match: "0000" unless the real code is "0000", in which case it
        // uses "1111".
        String wrong = captcha.getValue().getAsString().equals("0000") ? "1111" : "0000";
        fillAccount(activity, PHONE, wrong, true);
        confirmDialog();
        waitForToast("图形验证码错误");
        // After the reload there are two captchas, and the newest has a different uid.
        assertNotEquals(captcha.getKey(), shownCaptcha(2).getKey());
        assertNull(smsCode(PHONE));

        // Uses the reloaded image's code, so only the phone check can fail.
        fillAccount(activity, "13800000001", shownCaptcha(2).getValue().getAsString(), true);
        confirmDialog();
        waitForToast("该手机号已注册");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens step two with the extras step one would pass. The screen starts counting down at once,
     * a resend restarts the count and leaves an SMS code for the phone, an empty code is refused,
     * and the agreement link shows the service terms.
     */
    @Test
    public void stepTwoResendsWithStepOnesValuesAndCountsDown() throws Exception {
        String uid = "0123456789abcdef0123456789abcdef";
        // Puts an empty captchas object into the backend state and then registers uid with code
        // 4321, as step one would have left it. The md5Str extra is the MD5 of the phone, the
        // image code, the uid and a salt string joined with underscores.
        backend().state().add("captchas", new JsonObject());
        state("captchas").addProperty(uid, "4321");
        Intent intent = new Intent().putExtra("account", PHONE).putExtra("imageCode", "4321").putExtra("uid", uid)
                .putExtra("md5Str", MD5.getStringMD5(PHONE + "_4321_" + uid + "_YOUR_MD5_SALT"));
        RegisterActivity activity = open(RegisterActivity.class, intent);
        // Reaching "58s" shows the countdown has ticked; the button is not clickable meanwhile.
        waitFor(() -> text(activity, R.id.send_verification_id).equals("58s"));
        assertFalse(activity.findViewById(R.id.send_verification_id).isClickable());

        click(activity, R.id.send_verification_id);
        // Back at "59s", the countdown has started again from the resend.
        waitFor(() -> text(activity, R.id.send_verification_id).equals("59s"));
        assertNotNull(smsCode(PHONE));

        activity.onCommit(null);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.register_agreement);
        waitForStarted(activity, AgreementActivity.class);
        // Built directly, because the Intent from the link carries nothing the screen needs here.
        AgreementActivity agreement = Robolectric.setupActivity(AgreementActivity.class);
        assertEquals(PrivacyWebviewActivity.serviceUrl,
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.privacy_webview)).getLastLoadedUrl());
    }

    /**
     * Checks step three: a five-character password is refused locally, and a six-character one is
     * sent but rejected because no SMS code was ever sent for the phone, so no user is created.
     */
    @Test
    public void stepThreeNeedsSixCharactersAndTheSmsCode() throws Exception {
        // The phone is saved in preferences, while step three's intent carries only the SMS code.
        com.ralridor.susuan.teacher.utils.Preferences.SaveStringPreference(
                com.ralridor.susuan.teacher.base.MyApp.getContext(),
                com.ralridor.susuan.teacher.common.MySpKey.SP_USER_PHONE_NUM, PHONE);
        FillPwdActivity activity = Robolectric.buildActivity(FillPwdActivity.class,
                new Intent().putExtra("verification", "000000")).setup().get();
        ((EditText) activity.findViewById(R.id.fill_pwd_id)).setText("abc12");
        activity.onNext(null);
        // The toast asks for 6 to 16 characters, so "abc12" (5) fails and "abc123" (6) passes.
        assertEquals("请输入6～16位密码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.fill_pwd_id)).setText("abc123");
        activity.onNext(null);
        waitForToast("短信验证码错误");
        assertNull(backend().find("users", "phone", PHONE));
    }
}
