/* Stand-in for NetEase's IM SDK: the profile fields the app sets (see NIMClient). */
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name
}
