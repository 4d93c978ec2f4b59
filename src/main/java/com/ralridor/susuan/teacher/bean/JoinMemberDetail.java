package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * The reply of match/listJoinMatchMembers: the members of a class group who joined the match.
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class JoinMemberDetail {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One participant.
     */
    public static class DataBean {
        private int number;
        private String userName;
        /**
         * The join time, already formatted by the server.
         */
        private String joinTimeStr;
        private String userHeaderAUrl;
        private String levelPMedalAPath;

        public int getNumber() {
            return number;
        }

        public String getUserName() {
            return userName;
        }

        public String getJoinTimeStr() {
            return joinTimeStr;
        }

        public String getUserHeaderAUrl() {
            return userHeaderAUrl;
        }

        public String getLevelPMedalAPath() {
            return levelPMedalAPath;
        }
    }
}
