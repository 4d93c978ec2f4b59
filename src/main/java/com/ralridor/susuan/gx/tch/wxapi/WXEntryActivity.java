package com.ralridor.susuan.gx.tch.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralridor.susuan.teacher.bean.BaseBean;
import com.ralridor.susuan.teacher.http.MySubscriber;
import com.ralridor.susuan.teacher.http.RetrofitUtils;
import com.ralridor.susuan.teacher.utils.ActivityManager;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Callback screen for WeChat auth and share results. The SDK opens the activity named
 * wxapi.WXEntryActivity inside the app's package, which is why this class sits under the
 * application ID package.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{


    /**
     * These match the values resp.getType() reports for an auth response and a share response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);

        getIntent();

    }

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
            // Every failure closes the screen, including response types neither case above
            // matches.
            finish();
        } else {
            // On success, a response type other than these two leaves the screen open.
            switch (resp.getType()) {
                case RETURN_MSG_TYPE_LOGIN:
                    //登录成功, 拿到了code
                    SendAuth.Resp newResp = (SendAuth.Resp) resp;
                    //授权临时票据
                    String code = newResp.code;
                    Log.i("RETURN_MSG_TYPE_LOGIN","code = "+code);
                    // The screen stays open while the login request runs.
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
     * arrives on the main thread.
     */
    private void wxLogin(String code) {
        RetrofitUtils.getInstance().getApi().wxLogin(code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseBean<String>>() {

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {

                    }
                });

    }

}
