/*
 * Keeps strings, booleans and whole Serializable objects in one private SharedPreferences file,
 * reached through the application context so every caller shares it. Objects are Java-serialized,
 * Base64-encoded into one string, and read back by reversing both steps. Writes use apply, so they
 * take effect in memory at once and reach disk in the background.
 */
package com.ralridor.susuan.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's main preferences file: the login, the profile drafts and saved beans.
 */
public class Preferences {
    private static final String NAME = "susuan_teacher";

    public static SharedPreferences getAppPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void SaveStringPreference(Context context, String key, String value) {
        getAppPreferences(context).edit().putString(key, value).apply();
    }

    public static void SaveBooleanPreference(Context context, String key, boolean value) {
        getAppPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Saves a Serializable bean as Base64 text under key.
     */
    public static void saveBean(Context context, String key, Serializable bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            // NO_WRAP keeps the text on one line, and getBean decodes with the same flag.
            SaveStringPreference(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bean saved under key, or null when there is none.
     */
    public static Object getBean(Context context, String key) {
        String text = getAppPreferences(context).getString(key, "");
        // A missing key reads as the empty default, so no deserialization is tried.
        if (text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            // Callers cast the result; a class that is gone or changed since saving makes
            // readObject throw, and the catch turns that into null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
