package com.ralridor.susuan.teacher.bean;

/**
 * One user in the friend search results (friend/sameSchool and friend/find).
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class QueryList {
    private String uuid;
    private String name;
    private String userHeaderAUrl;
    private String levelPMedalAPath;
    /**
     * 2 is a teacher; anything else is shown as a student.
     */
    private int userType;
    private String gradeName;
    private String schoolName;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getUserHeaderAUrl() {
        return userHeaderAUrl;
    }

    public String getLevelPMedalAPath() {
        return levelPMedalAPath;
    }

    public int getUserType() {
        return userType;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
