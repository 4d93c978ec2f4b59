/*
 * Checks the launch screen. It shows a saying with its author, taken from two parallel string
 * arrays. On first launch it shows a privacy consent dialog: confirming stores a flag and moves on
 * to login, cancelling closes the app, and the dialog's two links open the privacy pages. With the
 * flag stored and a saved token, the screen goes straight to the main screen without the dialog.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestCase {

    /**
     * Finds the consent dialog by the fragment tag the activity gives it; null means the dialog
     * was not shown.
     */
    private DialogFragment privacyDialog(WelcomeActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("2");
    }

    @Test
    public void firstLaunchShowsSayingAndConsentThenGoesToLogin() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        String[] sayings = activity.getResources().getStringArray(R.array.famous_celebrities);
        String[] authors = activity.getResources().getStringArray(R.array.celebrity);
        // The author must sit at the same index as the saying, and i >= 0 proves the shown text is
        // one of the sayings.
        int i = Arrays.asList(sayings).indexOf(text(activity, R.id.content));
        assertTrue(i >= 0);
        assertEquals(authors[i], text(activity, R.id.name));

        DialogFragment dialog = privacyDialog(activity);
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming writes false under the flag. The default of true means an unset flag counts
        // as "show the dialog".
        assertFalse(SpUtils.getAppPreferences("is_show_privacy_dialog").getBoolean("isShowPrivacyDialog", true));
        waitForStarted(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDuringTheWaitOpensNothing() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        privacyDialog(activity).getDialog().findViewById(R.id.btn_confirm).performClick();
        activity.onBackPressed();
        // Lets 500 ms of real time pass before checking, so a delayed start would already have
        // happened.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedTokenGoesToMainAndNoDialogOnLaterLaunch() throws Exception {
        // With the flag stored and a user logged in, no dialog appears and the screen opens the
        // main screen.
        SpUtils.SaveBooleanPreference("is_show_privacy_dialog", "isShowPrivacyDialog", false);
        loginAs("13800000001");
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        assertNull(privacyDialog(activity));
        waitForStarted(activity, MainActivity.class);
    }

    @Test
    public void cancellingConsentClosesTheApp() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        privacyDialog(activity).getDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancelling stores nothing, so the dialog shows again on the next launch.
        assertTrue(SpUtils.getAppPreferences("is_show_privacy_dialog").getBoolean("isShowPrivacyDialog", true));
    }

    @Test
    public void consentLinksOpenTermsAndPrivacy() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        TextView links = privacyDialog(activity).getDialog().findViewById(R.id.tv_privacydialog_clickable);
        // Exactly two links; the first opens page id 1 and the second page id 2.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (int id = 1; id <= 2; id++) {
            spans[id - 1].onClick(links);
            Intent intent = waitForStarted(activity, PrivacyWebviewActivity.class);
            assertEquals(id, intent.getIntExtra("id", 0));
        }
    }
}
