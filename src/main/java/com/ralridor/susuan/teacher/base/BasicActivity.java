/*
 * Every screen extending this class joins ActivityManager in onCreate and leaves it in onDestroy;
 * subclasses also get the app preferences and a runtime permission helper. requestPermission asks
 * only for permissions not yet held and parks the handler, which onRequestPermissionsResult hands
 * back once with granted or denied.
 */
package com.ralridor.susuan.teacher.base;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.ActivityManager;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: registers each screen with ActivityManager, gives the saved token
 * and preferences, and asks for runtime permissions.
 */
public class BasicActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult so that answers to the screen's other permission
     * requests are ignored.
     */
    private static final int PERMISSION_REQUEST = 100;
    /**
     * Holds at most one pending handler; calling requestPermission again before the answer
     * replaces it, and the earlier handler never runs.
     */
    private PermissionHandler permissionHandler;

    /**
     * The login token saved by LoginActivity, or "" when nobody is logged in.
     */
    public static String getQcToken() {
        // Reads through the application Context, so no activity is needed, but MyApp.onCreate must
        // have run first.
        return Preferences.getAppPreferences(MyApp.getContext()).getString(MySpKey.SP_USER_TOKEN_KEY, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    public SharedPreferences getAppMainPreferences() {
        return Preferences.getAppPreferences(this);
    }

    /**
     * Calls handler.onGranted at once when every permission is held; otherwise shows tip and asks.
     */
    protected void requestPermission(String[] permissions, String tip, PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        permissionHandler = handler;
        AndroidUtils.Toast(this, tip);
        // Only the missing permissions are asked for, e.g. three requested with one already held
        // gives a two-item request.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionHandler == null) {
            return;
        }
        PermissionHandler handler = permissionHandler;
        // Cleared before the call, so a repeated result cannot run the same handler twice.
        permissionHandler = null;
        // The first refusal calls onDenied and stops, e.g. granted then denied ends at the second
        // entry; onGranted runs only if no entry is a refusal.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                handler.onDenied();
                return;
            }
        }
        handler.onGranted();
    }

    /**
     * What requestPermission does once the user has answered.
     */
    public abstract static class PermissionHandler {
        public abstract void onGranted();

        /**
         * Empty by default, so subclasses override it only when a refusal needs handling.
         */
        public void onDenied() {
        }
    }
}
