/* Stand-in for NetEase's IM SDK: profile changes of the logged-in account (see NIMClient). */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

public class UserService {
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        if (NIMClient.getLoginInfo() == null) {
            return InvocationFuture.failed(NIMClient.CODE_NOT_LOGGED_IN);
        }
        NIMClient.getUserInfo().putAll(fields);
        return InvocationFuture.succeeded(null);
    }
}
