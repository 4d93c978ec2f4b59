package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * The reply of the class group member list (URL_MEMBER).
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class MemberInfo {
    /**
     * Rows are removed from this list when a member is removed.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One member.
     */
    public static class DataBean {
        private String userUuid;
        private String name;
        private String userHeaderAUrl;
        private int flowers;
        private String schoolName;
        /**
         * 2 is a teacher.
         */
        private int userType;

        public String getUserUuid() {
            return userUuid;
        }

        public String getName() {
            return name;
        }

        public String getUserHeaderAUrl() {
            return userHeaderAUrl;
        }

        public int getFlowers() {
            return flowers;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public int getUserType() {
            return userType;
        }
    }
}
