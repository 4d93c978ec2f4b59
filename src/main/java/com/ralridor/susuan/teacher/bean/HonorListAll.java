package com.ralridor.susuan.teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * All honors (medals), saved in preferences under MySpKey.HONOR_LISTALL by Java serialization.
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class HonorListAll implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One honor.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The id listed in a user's honorIdList.
         */
        private int id;
        /**
         * URL of the medal image.
         */
        private String aPicUrl;

        public int getId() {
            return id;
        }

        public String getAPicUrl() {
            return aPicUrl;
        }
    }
}
