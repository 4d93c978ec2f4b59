/*
 * Runs account removal from start to end. It logs in, opens MainActivity, then opens the privacy
 * page with id 3 and the account, and checks that it loads the removal URL and shows the logout
 * button. Clicking that button brings up LogoutDialog, which is then tried with an empty, a wrong
 * and the right password. The backend user has to survive the first two tries. After the right
 * password, LoginActivity must start, the user must be gone from the backend, the token preference
 * must be empty, and both screens must be finishing.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.dialog.LogoutDialog;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account removal: PrivacyWebviewActivity with id 3 and its LogoutDialog. */
public class AccountRemovalTest extends AppTestCase {

    @Test
    public void passwordRemovesTheAccountAndSignsOut() throws Exception {
        loginAs("13800000001");
        // MainActivity is opened first so the last assertion can show that removal also finishes
        // the main screen, not only the privacy page.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PrivacyWebviewActivity page = Robolectric.buildActivity(PrivacyWebviewActivity.class,
                new Intent(MyApp.getContext(), PrivacyWebviewActivity.class).putExtra("id", 3).putExtra("account", "13800000001"))
                .setup().get();
        assertEquals(PrivacyWebviewActivity.acountKillUrl, shadowOf((WebView) page.findViewById(R.id.privacy_webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_logout).getVisibility());
        click(page, R.id.btn_logout);
        // The dialog is shown as a fragment on the page's support fragment manager, so the test
        // polls until the fragment has been added.
        waitFor(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        // Index 0 relies on the dialog being the only fragment the page holds.
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(0);
        Dialog dialog = ((LogoutDialog) fragment).getDialog();
        EditText password = dialog.findViewById(R.id.et_password);

        // An empty password is rejected with a toast before any request, so it is asserted at
        // once, without waiting.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        dialog.findViewById(R.id.tv_sure).performClick();
        // A wrong password needs a server reply, so its toast is waited for, and the account must
        // still exist afterwards.
        waitForToast("密码错误");
        assertNotNull(backend().find("users", "phone", "13800000001"));

        password.setText("123456");
        dialog.findViewById(R.id.tv_sure).performClick();
        // Only the right password reaches this point: the screen moves to login.
        waitForStarted(page, LoginActivity.class);
        assertNull(backend().find("users", "phone", "13800000001"));
        // The saved token reads as empty, whether it was cleared or removed, because the default
        // is also empty.
        assertEquals("", Preferences.getAppPreferences(page).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        assertTrue(page.isFinishing());
        assertTrue(main.isFinishing());
    }
}
