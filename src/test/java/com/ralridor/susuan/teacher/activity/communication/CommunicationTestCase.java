package com.ralridor.susuan.teacher.activity.communication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralridor.susuan.teacher.AppTestCase;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the class group and friend tests: views by text, list rows, the picker's crop result. */
public abstract class CommunicationTestCase extends AppTestCase {

    /** The first view under root that is a TextView showing text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the list with this id shows count rows (it may not exist yet), and returns it. */
    public static ListView waitForRows(Activity activity, int id, int count) {
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getCount() == count);
        return activity.findViewById(id);
    }

    /** Row position of the list drawn as it is now. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Plays the photo picker and the cropper: answers the pick, then the crop with a bitmap. */
    public static void pickAndCrop(Activity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
    }

    public static Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The class group row of the stand-in with this teamId. */
    public static JsonObject group(String teamId) {
        try {
            return backend().find("discusses", "teamId", teamId);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
