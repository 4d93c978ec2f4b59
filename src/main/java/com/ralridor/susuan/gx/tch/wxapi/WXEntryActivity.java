/*
 * Receives the WeChat SDK's replies after the app asked WeChat for a login or a share, and turns
 * each reply into a toast or a server login. onCreate hands the launching intent to the SDK, which
 * calls back onResp on this activity. A successful login reply carries a one-time code, and
 * wxLogin exchanges it with the server. The server's data is saved to preferences, and the next
 * screen is either the main screen or the profile-completion screen. Failure and share replies
 * finish the activity at once, while a login waits for onNext to finish it.
 */
package com.ralridor.susuan.gx.tch.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.activity.login_register.PerfectActivity;
import com.ralridor.susuan.teacher.base.MyAppConfig;
import com.ralridor.susuan.teacher.bean.BaseBean;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.http.MySubscriber;
import com.ralridor.susuan.teacher.http.RetrofitUtils;
import com.ralridor.susuan.teacher.utils.ActivityManager;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.NimUtils;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{


    /**
     * These constants are compared with resp.getType(), so they must equal the SDK's type numbers
     * for an auth reply and a send-message reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);

        // The SDK reads WeChat's reply from the intent and calls onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, MyAppConfig.WX_APP_ID);
        api.handleIntent(getIntent(), this);

    }

    /**
     * Requests that WeChat starts toward the app are ignored; only replies to the app's own
     * requests are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    //app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp resp) {
        //判断errCode看返回结果
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            switch (resp.getType()) {
                case RETURN_MSG_TYPE_LOGIN:
                    //登录失败
                    AndroidUtils.Toast(WXEntryActivity.this,"微信登录失败");
                    break;
                case RETURN_MSG_TYPE_SHARE:
                    //分享失败
                    AndroidUtils.Toast(WXEntryActivity.this,"微信分享失败");
                    break;
            }
            finish();
        } else {
            switch (resp.getType()) {
                case RETURN_MSG_TYPE_LOGIN:
                    //登录成功, 拿到了code
                    SendAuth.Resp newResp = (SendAuth.Resp) resp;
                    //授权临时票据
                    String code = newResp.code;
                    Log.i("RETURN_MSG_TYPE_LOGIN","code = "+code);
                    // The activity stays open here; it is finished in onNext once the server has
                    // answered.
                    wxLogin(code);
                    break;
                case RETURN_MSG_TYPE_SHARE:
                    //分享成功
                    AndroidUtils.Toast(WXEntryActivity.this,"微信分享成功");
                    finish();
                    break;
            }
        }
    }


    /**
     * Sends the one-time auth code to the server. The request runs on the io thread and the result
     * arrives on the main thread. The reply's data is the login's JSON text {qcToken, uuid, name,
     * complete}, used as the password login uses it; a failed reply is toasted by MySubscriber.
     */
    private void wxLogin(String code) {
        RetrofitUtils.getInstance().getApi().wxLogin(code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseBean<String>>() {

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        try {
                            // getString throws JSONException when qcToken or uuid is absent, which
                            // skips all saving and goes to the failure toast. name and complete
                            // are read with opt*, so missing values become "" and false.
                            JSONObject data = new JSONObject(stringBaseBean.getData());
                            String qcToken = data.getString("qcToken");
                            String uuid = data.getString("uuid");
                            Preferences.SaveStringPreference(WXEntryActivity.this, MySpKey.SP_USER_TOKEN_KEY, qcToken);
                            Preferences.SaveStringPreference(WXEntryActivity.this, MySpKey.SP_USER_ID_KEY, uuid);
                            Preferences.SaveStringPreference(WXEntryActivity.this, MySpKey.SP_USER_NAME_KEY, data.optString("name"));
                            // The fresh token and uuid are passed directly rather than read back
                            // from preferences.
                            NimUtils.getNimToken(WXEntryActivity.this, qcToken, uuid);
                            NimUtils.getHonorList(WXEntryActivity.this, qcToken);
                            // A false or missing complete flag sends the user to PerfectActivity
                            // instead of MainActivity.
                            if (data.optBoolean("complete")) {
                                AndroidUtils.Toast(WXEntryActivity.this, "登录成功");
                                startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                            } else {
                                startActivity(new Intent(WXEntryActivity.this, PerfectActivity.class));
                            }
                        } catch (JSONException e) {
                            AndroidUtils.Toast(WXEntryActivity.this, "微信登录失败");
                        }
                        // finish runs after both the navigation and the failure toast, so this
                        // entry screen closes either way once a reply is parsed.
                        finish();
                    }
                });

    }

}
