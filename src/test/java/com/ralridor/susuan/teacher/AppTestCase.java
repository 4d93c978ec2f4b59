package com.ralridor.susuan.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
    /**
     * The external storage of the whole run: MyAppConfig keeps the folder it sees first in a
     * constant, as on a device, while Robolectric gives each test a folder of its own.
     */
    private static java.nio.file.Path externalStorage;

    protected static synchronized Backend backend() throws IOException {
        if (backend == null) {
            backend = new Backend(java.net.URI.create(MyInterface.URL).getPort(), new File("stubs/backend/data"));
            backend.start();
        }
        return backend;
    }

    /** Screens that open() opened, destroyed when the test ends. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void resetBackend() throws IOException {
        backend().reset();
    }

    @Before
    public void shareExternalStorage() throws IOException {
        if (externalStorage == null) {
            externalStorage = java.nio.file.Files.createTempDirectory("susuan-external");
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
    }

    /**
     * Opens a screen (intent may be null) that is closed when the test ends, as leaving it closes
     * it: a screen's countdown Timer would otherwise post to it while the next test is being set up.
     */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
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

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of the page that the main screen shows (the others are added but hidden). */
    protected static View shownPage(FragmentActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
