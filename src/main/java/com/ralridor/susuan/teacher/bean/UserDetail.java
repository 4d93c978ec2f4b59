package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * A user's public profile (the data of URL_PUBLIC_INFO), shown in UserInfoDialogFragment.
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class UserDetail {
    private String uuid;
    private String name;
    private String schoolName;
    private String userHeaderAUrl;
    private String levelPHeaderAPath;
    private String levelPMedalAPath;
    /**
     * Teacher counts; read when the user is a teacher.
     */
    private TCountVOBean tCountVO;
    /**
     * Student counts; read when the user is a student.
     */
    private SCountVOBean sCountVO;
    /**
     * Ids into HonorListAll.
     */
    private List<Integer> honorIdList;
    /**
     * 2 a teacher, 1 a student.
     */
    private int userType;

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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getUserHeaderAUrl() {
        return userHeaderAUrl;
    }

    public void setUserHeaderAUrl(String userHeaderAUrl) {
        this.userHeaderAUrl = userHeaderAUrl;
    }

    public String getLevelPHeaderAPath() {
        return levelPHeaderAPath;
    }

    public void setLevelPHeaderAPath(String levelPHeaderAPath) {
        this.levelPHeaderAPath = levelPHeaderAPath;
    }

    public String getLevelPMedalAPath() {
        return levelPMedalAPath;
    }

    public void setLevelPMedalAPath(String levelPMedalAPath) {
        this.levelPMedalAPath = levelPMedalAPath;
    }

    public TCountVOBean getTCountVO() {
        return tCountVO;
    }

    public void setTCountVO(TCountVOBean tCountVO) {
        this.tCountVO = tCountVO;
    }

    public SCountVOBean getSCountVO() {
        return sCountVO;
    }

    public void setSCountVO(SCountVOBean sCountVO) {
        this.sCountVO = sCountVO;
    }

    public List<Integer> getHonorIdList() {
        return honorIdList;
    }

    public void setHonorIdList(List<Integer> honorIdList) {
        this.honorIdList = honorIdList;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * A teacher's counts.
     */
    public static class TCountVOBean {
        /**
         * Number of class groups.
         */
        private int dTotalCount;
        /**
         * Number of students in them.
         */
        private int dTotalMCount;
        private int homeworkCount;

        public int getdTotalCount() {
            return dTotalCount;
        }

        public void setdTotalCount(int dTotalCount) {
            this.dTotalCount = dTotalCount;
        }

        public int getdTotalMCount() {
            return dTotalMCount;
        }

        public void setdTotalMCount(int dTotalMCount) {
            this.dTotalMCount = dTotalMCount;
        }

        public int getHomeworkCount() {
            return homeworkCount;
        }

        public void setHomeworkCount(int homeworkCount) {
            this.homeworkCount = homeworkCount;
        }
    }

    /**
     * A student's counts.
     */
    public static class SCountVOBean {
        /**
         * The breakthrough progress text, shown as sent.
         */
        private String nowBreakthroughStr;
        private int pkWinCount;
        private int pkTotalCount;

        public String getNowBreakthroughStr() {
            return nowBreakthroughStr;
        }

        public void setNowBreakthroughStr(String nowBreakthroughStr) {
            this.nowBreakthroughStr = nowBreakthroughStr;
        }

        public int getPkWinCount() {
            return pkWinCount;
        }

        public void setPkWinCount(int pkWinCount) {
            this.pkWinCount = pkWinCount;
        }

        public int getPkTotalCount() {
            return pkTotalCount;
        }

        public void setPkTotalCount(int pkTotalCount) {
            this.pkTotalCount = pkTotalCount;
        }
    }
}
