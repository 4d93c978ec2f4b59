package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * The reply of discuss/listDiscussAllMemberMonthFlowerCount: the flower ranking of a class group.
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class FlowerRank {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One member's flower count.
     */
    public static class DataBean {
        private String headerUrl;
        private String userName;
        private int flowerCount;

        public String getHeaderUrl() {
            return headerUrl;
        }

        public String getUserName() {
            return userName;
        }

        public int getFlowerCount() {
            return flowerCount;
        }
    }
}
