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

    public String getName() {
        return name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUserHeaderAUrl() {
        return userHeaderAUrl;
    }

    public String getLevelPHeaderAPath() {
        return levelPHeaderAPath;
    }

    public String getLevelPMedalAPath() {
        return levelPMedalAPath;
    }

    public TCountVOBean getTCountVO() {
        return tCountVO;
    }

    public SCountVOBean getSCountVO() {
        return sCountVO;
    }

    public List<Integer> getHonorIdList() {
        return honorIdList;
    }

    public int getUserType() {
        return userType;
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

        public int getdTotalMCount() {
            return dTotalMCount;
        }

        public int getHomeworkCount() {
            return homeworkCount;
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

        public int getPkWinCount() {
            return pkWinCount;
        }

        public int getPkTotalCount() {
            return pkTotalCount;
        }
    }
}
