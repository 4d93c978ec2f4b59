package com.ralridor.susuan.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import susuan.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend stand-in for the whole run (at MyInterface.URL), its state
 * reseeded before each test, and waits that let the main looper run the app's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static Backend backend;

    protected static synchronized Backend backend() throws IOException {
        if (backend == null) {
            backend = new Backend(java.net.URI.create(MyInterface.URL).getPort(), new File("stubs/backend/data"));
            backend.start();
        }
        return backend;
    }

    @Before
    public void resetBackend() throws IOException {
        backend().reset();
    }

    /** Runs the main looper until condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for a toast with exactly text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for activity to start another screen, and returns its intent. */
    protected static Intent waitForStarted(Activity activity, Class<?> target) {
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && target.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in as the seed user with this phone, as LoginActivity leaves it: token and uuid saved. */
    protected static JsonObject loginAs(String phone) throws IOException {
        JsonObject user = backend().find("users", "phone", phone);
        String token = Backend.newId();
        user.addProperty("token", token);
        Preferences.SaveStringPreference(MyApp.getContext(), MySpKey.SP_USER_TOKEN_KEY, token);
        Preferences.SaveStringPreference(MyApp.getContext(), MySpKey.SP_USER_ID_KEY, user.get("uuid").getAsString());
        return user;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
