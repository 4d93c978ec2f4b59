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

    public void setData(List<DataBean> data) {
        this.data = data;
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

        public void setNumber(int number) {
            this.number = number;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getJoinTimeStr() {
            return joinTimeStr;
        }

        public void setJoinTimeStr(String joinTimeStr) {
            this.joinTimeStr = joinTimeStr;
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
    }
}
