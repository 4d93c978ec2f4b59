package com.ralridor.susuan.teacher.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Homework tests: the seed teacher (t…1, grade 3, verified) logged in, and the page's side of the
 * bridge played by hand (Robolectric's WebView runs no JavaScript): finishing the page load, reading
 * what the screen sends to a page handler, and calling the screen's handlers as the page would.
 */
public abstract class HomeworkTestCase extends AppTestCase {

    protected void loginTeacher() throws Exception {
        loginAs("13800000001");
        Preferences.SaveStringPreference(MyApp.getContext(), MySpKey.USER_GRADEID, "3");
    }

    protected static <T extends Activity> T start(Class<T> type, Bundle bundle) {
        return Robolectric.buildActivity(type, new Intent(MyApp.getContext(), type).putExtra("bundle", bundle)).setup().get();
    }

    protected static BridgeWebView webview(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** The page has loaded: the screen's client injects the bridge and pushes its data. */
    protected static void finishPage(Activity activity) {
        WebView view = webview(activity);
        ShadowWebView shadow = shadowOf(view);
        shadow.getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
    }

    /** The page asks for a file as an older WebView does; the screen answers it with none. */
    protected static void assertNoFileChosen(Activity activity) throws Exception {
        Object client = shadowOf(webview(activity)).getWebChromeClient();
        Method open = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        open.setAccessible(true);
        boolean[] answered = {false};
        open.invoke(client, (ValueCallback<Uri>) uri -> answered[0] = uri == null, "image/*", "");
        assertTrue(answered[0]);
    }

    /** Waits for the screen's next call of the page handler name and returns its data. */
    protected static JsonElement waitForPageCall(Activity activity, String name) {
        String[] data = new String[1];
        waitFor(() -> {
            JsonObject msg = lastMessage(activity);
            if (msg != null && name.equals(text(msg, "handlerName"))) {
                data[0] = text(msg, "data");
                return true;
            }
            return false;
        });
        return JsonParser.parseString(data[0]);
    }

    /** Calls the screen's handler name as the page does, and returns its answer (null if none in time). */
    protected static String callFromPage(Activity activity, String name, String data, boolean waitForAnswer) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("handlerName", name);
        msg.addProperty("data", data);
        String id = "js_" + System.nanoTime();
        msg.addProperty("callbackId", id);
        post(activity, msg);
        if (!waitForAnswer) {
            waitFor(() -> true);
            return null;
        }
        String[] answer = new String[1];
        waitFor(() -> {
            JsonObject reply = lastMessage(activity);
            if (reply != null && id.equals(text(reply, "responseId"))) {
                answer[0] = text(reply, "responseData");
                return true;
            }
            return false;
        });
        return answer[0];
    }

    /** Answers the screen's last call of a page handler, as the page does. */
    protected static void answerFromPage(Activity activity, String data) throws Exception {
        JsonObject call = lastMessage(activity);
        JsonObject msg = new JsonObject();
        msg.addProperty("responseId", text(call, "callbackId"));
        msg.addProperty("responseData", data);
        post(activity, msg);
        waitFor(() -> true);
    }

    /** The text of view id in row of a list, as its adapter draws it. */
    protected static String text(android.widget.ListView rows, int row, int id) {
        return ((android.widget.TextView) rows.getAdapter().getView(row, null, rows).findViewById(id)).getText().toString();
    }

    /** Posts msg to the screen as the page's bridge does. */
    private static void post(Activity activity, JsonObject msg) throws Exception {
        Object transport = shadowOf(webview(activity)).getJavascriptInterface("WebViewJavascriptBridgeTransport");
        Method post = transport.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(transport, msg.toString());
    }

    private static JsonObject lastMessage(Activity activity) {
        String js = shadowOf(webview(activity)).getLastEvaluatedJavascript();
        int start = js == null ? -1 : js.indexOf("_handleMessageFromJava(");
        if (start < 0) {
            return null;
        }
        String literal = js.substring(start + "_handleMessageFromJava(".length(), js.lastIndexOf(");"));
        return JsonParser.parseString(JsonParser.parseString(literal).getAsString()).getAsJsonObject();
    }

    private static String text(JsonObject msg, String key) {
        return msg.has(key) && !msg.get(key).isJsonNull() ? msg.get(key).getAsString() : null;
    }
}
