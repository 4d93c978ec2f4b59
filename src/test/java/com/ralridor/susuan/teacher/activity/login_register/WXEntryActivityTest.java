/*
 * Checks how WXEntryActivity reacts to WeChat replies. Each reply is packed into a Bundle and sent
 * through the SDK's MMessageActV2 channel, and the activity is built from the Intent that send
 * started. An auth code the backend recognises logs the user in and opens the main screen. An
 * unbound code and failed auth or share replies only toast, and every case ends with the activity
 * finishing.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ralridor.susuan.gx.tch.wxapi.WXEntryActivity;
import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.base.MyAppConfig;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's replies, delivered as the WeChat app does (through the SDK's message channel). */
public class WXEntryActivityTest extends AppTestCase {

    /**
     * Builds the message the SDK would carry from WeChat, addressed to this package's
     * WXEntryActivity and naming the app id. Under Robolectric, send only records the Intent on
     * the application's shadow, so the next started Intent is taken from there to build the
     * activity.
     */
    private static WXEntryActivity deliver(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + MyAppConfig.WX_APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * An auth reply with the given error code and code; failures pass a null code.
     */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void authCodeLogsInLikeThePasswordLogin() throws Exception {
        // The backend maps this auth code to the user with phone 13800000001. Success stores that
        // user's token and user id in preferences, just as the password login does.
        WXEntryActivity activity = deliver(auth(BaseResp.ErrCode.ERR_OK, "wx-openid-13800000001"));
        waitForStarted(activity, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(backend().find("users", "phone", "13800000001").get("token").getAsString(),
                Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        assertEquals("t0000000000000000000000000000001", Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_ID_KEY, ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unboundWeChatToastsAndCloses() {
        // A code the backend binds to no user gives a toast, a finish and no stored token.
        WXEntryActivity activity = deliver(auth(BaseResp.ErrCode.ERR_OK, "wx-openid-nobody"));
        waitForToast("该微信未绑定账号，请先用手机号登录");
        assertTrue(activity.isFinishing());
        assertEquals("", Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
    }

    @Test
    public void failedAuthAndSharesToastAndClose() {
        // A cancelled auth toasts and finishes. Share replies then toast failure or success
        // according to errCode, and both finish.
        WXEntryActivity activity = deliver(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        assertTrue(deliver(share).isFinishing());
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
        share.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(deliver(share).isFinishing());
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
    }
}
