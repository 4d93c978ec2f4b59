/*
 * Runs the app's launcher screen under Robolectric against the test backend that the base class
 * starts and reseeds. It prints every visible non-empty text of the screen and of any dialog the
 * screen opened, then saves a PNG of the screen. Native graphics mode and the fixed 360x640dp
 * xhdpi qualifiers make the drawing produce real pixels at a known size.
 */
package com.ralridor.susuan.teacher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralridor.susuan.teacher.activity.login_register.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here: starts the backend stand-in and the launcher
 * screen, prints the texts it shows and writes a picture of it to target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + com.ralridor.susuan.teacher.common.MyInterface.URL);
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // A dialog has its own window, so its texts are not under the screen's decor view and need
        // a second walk.
        if (ShadowDialog.getLatestDialog() != null) {
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps the alpha channel for
        // the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    /**
     * Walks the view tree depth first in child order, so texts print in the order the layout nests
     * them; hidden or empty text views are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
