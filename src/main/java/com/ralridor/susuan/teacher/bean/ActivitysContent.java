package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * The reply of common/activities: the activities shown in the discover tab.
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class ActivitysContent {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One activity.
     */
    public static class DataBean {
        private int id;
        private String topic;
        /**
         * Milliseconds since the epoch.
         */
        private long createTime;
        private String pageUrl;
        private int readNum;
        private String coverPic;
        /**
         * Entries with 1 are left out of the teacher's list.
         */
        private int activityObj;

        public int getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public int getReadNum() {
            return readNum;
        }

        public String getCoverPic() {
            return coverPic;
        }

        public int getActivityObj() {
            return activityObj;
        }
    }
}
