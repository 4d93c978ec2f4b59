package com.ralridor.susuan.teacher.bean;

/**
 * The reply of the class group detail request (URL_DISCUSSINFO).
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class ClusteredInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The class group.
     */
    public static class DataBean {
        private String uuid;
        /**
         * The NIM team id, shown as the group number.
         */
        private String teamId;
        private String name;
        private String headerUrl;
        private String textbookName;
        private String gradeName;
        /**
         * Number of members.
         */
        private int totalCount;
        /**
         * Milliseconds since the epoch.
         */
        private long createTime;
        /**
         * 1 when others may join the group.
         */
        private int allowJoin;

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

        public String getTextbookName() {
            return textbookName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getAllowJoin() {
            return allowJoin;
        }
    }
}
