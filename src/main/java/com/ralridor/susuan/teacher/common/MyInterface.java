/*
 * Holds the backend's relative paths as string constants, grouped as account, profile, class
 * groups and friends, and homework. A request address is built by appending one path to URL. None
 * of the paths has a leading slash, because URL supplies the trailing one; joining them any other
 * way would double or drop the separator.
 */
package com.ralridor.susuan.teacher.common;

/**
 * Paths of the backend. Callers prepend URL, which ends with "/"; the system property
 * "susuan.backend" points it at another server (the tests' stand-in on this machine).
 */
public class MyInterface {
    /**
     * Resolved once, when the class is initialized, so setting the system property later has no
     * effect. The property must be set before URL is first read. The path constants below are
     * compile-time constants, so reading one of them does not initialize the class. For example,
     * URL + URL_REGISTER yields the base address followed by user/register.
     */
    public static final String URL = System.getProperty("susuan.backend", "http://localhost:8090/");

    // account
    public static final String URL_VERIFY = "verify/sendSms";
    public static final String URL_REGISTER = "user/register";
    /**
     * This is a separate route from URL_VERIFY, so the two send-code paths must not be swapped
     * between the register and forgot-password calls.
     */
    public static final String URL_FORGETVERIFY = "verify/sendForgetSms";
    public static final String URL_FORPWD = "user/forgetPassword";
    public static final String URL_PERFECT = "user/perfectInfo";
    /**
     * These two are under common/ together with URL_HONOR_LIST, URL_COMMON_TEXT_BOOKS_INTERFACE
     * and URL_COMMON_ADD_ADVICE_INTERFACE, not under user/.
     */
    public static final String URL_SCHOOL = "common/areas";
    public static final String URL_GRADE = "common/grades";
    public static final String URL_EXIT = "user/logout";
    public static final String URL_NIM_TOKEN = "user/nimToken";
    public static final String URL_HONOR_LIST = "common/honorList";
    /**
     * Binding and unbinding are two distinct routes under user/, both separate from
     * URL_USER_CHANGE_PASSWORD_INTERFACE.
     */
    public static final String URL_USER_BIND_OTHER_LOGIN_TOKEN_INTERFACE = "user/bindOtherLogin";
    public static final String URL_USER_UNBIND_OTHER_LOGIN_TOKEN_INTERFACE = "user/unbindOtherLogin";
    public static final String URL_USER_CHANGE_PASSWORD_INTERFACE = "user/changePassword";

    // mine
    public static final String URL_HOME_GETINFO_INTERFACE = "home/getInfo";
    /**
     * The profile updates go under home/, not user/ like the account paths above, so a new profile
     * edit path should follow this prefix.
     */
    public static final String URL_HOME_UPDATE_USERNAME_INTERFACE = "home/updateRealName";
    public static final String URL_HOME_UPDATA_USERSCHOOL_INTERFACE = "home/updateSchool";
    public static final String URL_HOME_UPDATA_USERGRADE_INTERFACE = "home/updateGrade";
    public static final String URL_COMMON_TEXT_BOOKS_INTERFACE = "common/textBooks";
    public static final String URL_COMMON_ADD_ADVICE_INTERFACE = "common/addAdvice";
    /**
     * The only path under image/; everything else in this class uses verify/, user/, common/,
     * home/, discuss/, friend/ or homework/.
     */
    public static final String URL_UPLOAD_HEADER = "image/headerUpLoad";

    // class groups and friends
    public static final String URL_CREATETEAM = "discuss/create";
    public static final String URL_DISCUSS_LIST = "discuss/myList";
    public static final String URL_DISCUSSINFO = "discuss/info";
    public static final String URL_UPDATE_DISCUSS = "discuss/update";
    public static final String URL_UPDATE_STATES = "discuss/updateAllowJoin";
    public static final String URL_DISCUSS = "discuss/dismiss";
    public static final String URL_MEMBER = "discuss/members";
    public static final String URL_REMOVE_DISCUSS = "discuss/removeMember";
    /**
     * The friend paths sit under friend/, while URL_PUBLIC_INFO is under user/ even though it is
     * grouped here.
     */
    public static final String URL_LIST = "friend/list";
    public static final String URL_PUBLIC_INFO = "user/publicInfo";
    public static final String URL_ADDFRIENDS = "friend/add";
    public static final String URL_DELETE_FRIEND = "friend/delete";

    // homework
    public static final String URL_HOMEWORK_DISCUSS_IS_JOIN_INTERFACE = "homework/hasDiscuss";
    public static final String URL_HOMEWORK_HOMEWORK_LIST_INTERFACE = "homework/list";
    public static final String URL_HOMEWORK_FAST_SELECT_INTERFACE = "homework/fastSelect";
    public static final String URL_HOMEWORK_MATH_SUBJECT = "homework/mathSubject";
    public static final String URL_HOMEWORK_MATH_SUBJECT_BY_CARD_INTERFACE = "homework/mathSubjectByCard";
    public static final String URL_HOMEWORK_GET_QUESTION_BY_ID_INTERFACE = "homework/questionsByPoint";
    public static final String URL_HOMEWORK_SUBMIT_QUESTION_INTERFACE = "homework/submitQuestion";
    public static final String URL_HOMEWORK_SUBMIT_QUESTION_BY_IDS_INTERFACE = "homework/submitQuestionByIds";
    public static final String URL_HOMEWORK_REPLACE_QUESTION_INTERFACE = "homework/replaceQuestion";
    public static final String URL_HOMEWORK_PUBLISH = "homework/publish";
    public static final String URL_HOMEWORK_DELETE_INTERFACE = "homework/delete";
    /**
     * Each V2 path is its own route beside its original (result, resultDetail, studentDetail).
     * Moving a caller between a constant and its V2 twin changes which server route answers.
     */
    public static final String URL_HOMEWORK_RESULT_INTERFACE = "homework/result";
    public static final String URL_HOMEWORK_RESULT_V2_INTERFACE = "homework/resultV2";
    public static final String URL_HOMEWORK_RANK_INTERFACE = "homework/rank";
    public static final String URL_HOMEWORK_RESULT_DETAIL_INTERACE = "homework/resultDetail";
    public static final String URL_HOMEWORK_RESULT_DETAIL_V2_INTERACE = "homework/resultDetailV2";
    public static final String URL_HOMEWORK_STUDENT_DETAIL_INTERFACE = "homework/studentDetail";
    public static final String URL_HOMEWORK_STUDENT_DETAIL_V2_INTERFACE = "homework/studentDetailV2";
}
