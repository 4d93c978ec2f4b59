/*
 * Names the keys under which the app stores login state, IM tokens, the honor list and the user's
 * school, grade and region in its preferences. A key must keep its text: renaming one leaves
 * values saved under the old name unread. Two constants with the same text would overwrite each
 * other's value.
 */
package com.ralridor.susuan.teacher.common;

/**
 * Keys of the app's SharedPreferences (Preferences) and of the beans saved there.
 */
public class MySpKey {
    /**
     * AndroidUtils.kickOut removes this key to end the login.
     */
    public static final String SP_USER_TOKEN_KEY = "sp_user_token";
    public static final String SP_USER_ID_KEY = "sp_user_id";
    public static final String SP_USER_PHONE_NUM = "sp_user_phone_num";
    public static final String SP_USER_PWD_KEY = "sp_user_pwd";
    public static final String SP_USER_NAME_KEY = "sp_user_name";
    public static final String SP_LOGIN_YUNXIN_TOKEN = "sp_login_yunxin_token";
    public static final String SP_RESTER_YUNXIN_TOKEN = "sp_rester_yunxin_token";
    public static final String HONOR_LISTALL = "honor_list_all";
    public static final String AUTH_USER = "auth_user";
    public static final String SCHOOL_TYPE_ID = "school_type_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_SCHOOLL = "user_schooll";
    /**
     * Each name and its id are stored under separate keys, e.g. USER_SCHOOLL and USER_SCHOOLLID,
     * so they must be written together to stay matched.
     */
    public static final String USER_SCHOOLLID = "user_schooll_id";
    public static final String USER_GRADE = "user_grade";
    public static final String USER_GRADEID = "user_grade_id";
    public static final String USER_PROVINCE = "user_province";
    public static final String USER_PROVINCE_ID = "user_province_id";
    public static final String USER_CITY = "user_city";
    public static final String USER_CITY_ID = "user_city_id";
    public static final String USER_AREA = "user_area";
    public static final String USER_AREA_ID = "user_area_id";
}
