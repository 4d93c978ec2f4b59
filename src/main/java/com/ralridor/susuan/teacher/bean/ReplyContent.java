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

    public void setData(List<DataBean> data) {
        this.data = data;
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

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isIsReply() {
            return isReply;
        }

        public void setIsReply(boolean isReply) {
            this.isReply = isReply;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public long getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(long replyTime) {
            this.replyTime = replyTime;
        }
    }
}
