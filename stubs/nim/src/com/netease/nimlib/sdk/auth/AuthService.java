/* Stand-in for NetEase's IM SDK: logs in with any account that has a token (see NIMClient). */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;

public class AuthService {
    /** 302 is the SDK's answer to a wrong account or token. */
    public static final int CODE_BAD_TOKEN = 302;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            return InvocationFuture.failed(CODE_BAD_TOKEN);
        }
        NIMClient.setLoginInfo(info);
        return InvocationFuture.succeeded(info);
    }

    public void logout() {
        NIMClient.setLoginInfo(null);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
