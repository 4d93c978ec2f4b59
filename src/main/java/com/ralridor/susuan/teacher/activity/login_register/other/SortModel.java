/*
 * Holds one row of a letter-indexed list, either a school or a friend, as plain fields with
 * getters and setters. sortLetters is the key that PinyinComparator sorts by and adapters group
 * headings by.
 */
package com.ralridor.susuan.teacher.activity.login_register.other;

/**
 * A row of a letter-indexed list: a school (name, areaCode) or a friend (uuid, name, avatar,
 * user type, verification and level medal), with the upper-case first pinyin letter it sorts by.
 */
public class SortModel {
    private String name;
    /**
     * Used by school rows; the friend rows built in MyFriendFragment leave it null.
     */
    private String areaCode;
    /**
     * A single upper-case letter or "#". Callers read its first character with charAt(0), so it
     * must not be null or empty.
     */
    private String sortLetters;
    private String uuid;
    private String userHeader;
    private int userType;
    /**
     * Not set by MyFriendFragment's toSortModel, so it stays false on those rows.
     */
    private boolean authUser;
    private String levelPMedalAPath;
    /**
     * The school passed, with the uuid and user type, to the profile dialog a friend's row opens.
     */
    private String schoolName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isAuthUser() {
        return authUser;
    }

    public void setAuthUser(boolean authUser) {
        this.authUser = authUser;
    }

    public String getLevelPMedalAPath() {
        return levelPMedalAPath;
    }

    public void setLevelPMedalAPath(String levelPMedalAPath) {
        this.levelPMedalAPath = levelPMedalAPath;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
