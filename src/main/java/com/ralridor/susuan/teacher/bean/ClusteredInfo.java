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

    public void setData(DataBean data) {
        this.data = data;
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

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public void setHeaderUrl(String headerUrl) {
            this.headerUrl = headerUrl;
        }

        public String getTextbookName() {
            return textbookName;
        }

        public void setTextbookName(String textbookName) {
            this.textbookName = textbookName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getAllowJoin() {
            return allowJoin;
        }

        public void setAllowJoin(int allowJoin) {
            this.allowJoin = allowJoin;
        }
    }
}
