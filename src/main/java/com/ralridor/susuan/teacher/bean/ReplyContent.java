package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * The reply of the feedback history request: the user's questions and the replies.
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class ReplyContent {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One feedback entry.
     */
    public static class DataBean {
        /**
         * The user's question.
         */
        private String content;
        /**
         * Milliseconds since the epoch.
         */
        private long createTime;
        /**
         * Whether the entry has been answered.
         */
        private boolean isReply;
        private String replyContent;
        /**
         * Milliseconds since the epoch.
         */
        private long replyTime;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isIsReply() {
            return isReply;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public long getReplyTime() {
            return replyTime;
        }
    }
}
