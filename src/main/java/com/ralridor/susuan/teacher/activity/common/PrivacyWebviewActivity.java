/*
 * Shows one of three fixed web pages in a WebView under a fixed title, chosen by the integer "id"
 * intent extra. For the account-removal page it also shows a button that opens LogoutDialog for
 * the "account" extra.
 */
package com.ralridor.susuan.teacher.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.dialog.LogoutDialog;
import com.ralridor.susuan.teacher.utils.WebSettingUtils;

public class PrivacyWebviewActivity extends BasicActivity {

    public static final String privacyUrl = "https://privacy.kousuan.example/privacy.html?appid=3";
    public static final String serviceUrl = "https://privacy.kousuan.example/agreement.html?appid=3";
    public static final String acountKillUrl = "https://privacy.kousuan.example/kill_account.html?appid=3";

    ImageView mIvBack;
    TextView tvTitle;

    private Button mBtnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_webview);
        tvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.img_left);
        mBtnLogout = findViewById(R.id.btn_logout);
        tvTitle.setText("快乐口算");

        initWebView();
    }

    private void initWebView() {

        Intent intent = getIntent();
        // A missing "id" extra falls back to 1, the service agreement. Any value other than 1, 2
        // or 3 leaves the WebView unloaded and the logout button untouched.
        int id = intent.getIntExtra("id", 1);
        String account = intent.getStringExtra("account");

        WebView webView = findViewById(R.id.privacy_webview);
        WebSettings settings = webView.getSettings();
        if (id == 1) {
            // Each branch applies WebSettingUtils to the settings for the same URL before loading
            // it, so the settings are in place when the load starts.
            WebSettingUtils.webSetting(serviceUrl, settings);
            webView.loadUrl(serviceUrl);
        } else if (id == 2) {
            WebSettingUtils.webSetting(privacyUrl, settings);
            webView.loadUrl(privacyUrl);
        } else if (id == 3) {
            WebSettingUtils.webSetting(acountKillUrl, settings);
            webView.loadUrl(acountKillUrl);
            mBtnLogout.setVisibility(View.VISIBLE);
        }

        mIvBack.setOnClickListener(v -> finish());

        // The listener is attached whatever the id, but only the id 3 branch makes the button
        // visible. account may be null when the caller did not pass it.
        mBtnLogout.setOnClickListener(v -> new LogoutDialog().setAccount(account).show(getSupportFragmentManager(), ""));
    }


}
