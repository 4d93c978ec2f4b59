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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserHeaderAUrl() {
        return userHeaderAUrl;
    }

    public void setUserHeaderAUrl(String userHeaderAUrl) {
        this.userHeaderAUrl = userHeaderAUrl;
    }

    public String getLevelPMedalAPath() {
        return levelPMedalAPath;
    }

    public void setLevelPMedalAPath(String levelPMedalAPath) {
        this.levelPMedalAPath = levelPMedalAPath;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
