/*
 * Carries the logged-in user's profile as mutable fields that a parser sets one by one and other
 * code reads back. There is no logic, so every default is either a field initializer or Java's
 * zero value. Several fields (uuid, userType, schoolId, fullSchoolName, textbookId, totalScore,
 * weekBreakthroughAddScore, nowBreakthroughId, complete) have a setter but no getter here.
 */
package com.ralridor.susuan.teacher.info;

/**
 * The logged-in user's profile read from home/getInfo (JsonUtils.getInfo).
 */
public class MineInfo {
    private String name;
    /**
     * 1 and 2 are the two genders; 0 when absent.
     */
    private int gender;
    private String phone;
    private String uuid;
    private String userType;
    /**
     * Filled from the userHeaderAUrl key.
     */
    private String userHeaderRUrl;
    /**
     * A long, while textbookId is kept as text, so the two ids need different handling when
     * compared or sent.
     */
    private long schoolId;
    private String schoolName;
    private String fullSchoolName;
    /**
     * Kept as text; "0" when the server sends an empty value.
     */
    private String textbookId;
    private long gradeId;
    /**
     * "" rather than null when absent, because MineFragment calls equals on it.
     */
    private String gradeName = "";
    /**
     * The score fields are ints and nowBreakthroughId is a long, all 0 until set, so 0 cannot be
     * told apart from an absent value.
     */
    private int totalScore;
    private int weekBreakthroughAddScore;
    private long nowBreakthroughId;
    private boolean complete;
    /**
     * Each binding flag defaults to false, so a profile parsed without it reads as unbound.
     */
    private boolean bindQQ;
    private boolean bindWechat;
    private boolean bindWeibo;
    private String textbookName;
    /**
     * Province, city and area are held only as names; this class has no id fields for them.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    /**
     * Whether the teacher is verified.
     */
    private boolean authUser;
    private String loginName;

    /**
     * Returns null if setName was never called, unlike getGradeName, which starts from empty text.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 when never set, so callers must treat 0 as neither of the two genders.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Null until the parser sets it, so code that loads the picture must allow for a missing
     * value.
     */
    public String getUserHeaderRUrl() {
        return userHeaderRUrl;
    }

    public void setUserHeaderRUrl(String userHeaderRUrl) {
        this.userHeaderRUrl = userHeaderRUrl;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setFullSchoolName(String fullSchoolName) {
        this.fullSchoolName = fullSchoolName;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public long getGradeId() {
        return gradeId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    /**
     * Accepts null, which would replace the empty default that equals callers depend on; pass
     * empty text for an absent grade.
     */
    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setWeekBreakthroughAddScore(int weekBreakthroughAddScore) {
        this.weekBreakthroughAddScore = weekBreakthroughAddScore;
    }

    public void setNowBreakthroughId(long nowBreakthroughId) {
        this.nowBreakthroughId = nowBreakthroughId;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public boolean isBindWeibo() {
        return bindWeibo;
    }

    public void setBindWeibo(boolean bindWeibo) {
        this.bindWeibo = bindWeibo;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Defaults to false, so a profile parsed without the flag reads as unverified.
     */
    public boolean isAuthUser() {
        return authUser;
    }

    public void setAuthUser(boolean authUser) {
        this.authUser = authUser;
    }

    /**
     * Kept apart from name and phone; returned exactly as set, possibly null.
     */
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
