package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * The list of the teacher's class groups (the "我的班群" tab).
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class ClusteredList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One class group row.
     */
    public static class DataBean {
        private String uuid;
        /**
         * The NIM team id.
         */
        private String teamId;
        private String name;
        private String headerUrl;
        private String gradeName;
        /**
         * Number of members.
         */
        private int totalCount;

        public String getUuid() {
            return uuid;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getName() {
            return name;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public String getGradeName() {
            return gradeName;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
