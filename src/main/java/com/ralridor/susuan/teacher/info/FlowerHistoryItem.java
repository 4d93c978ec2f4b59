package com.ralridor.susuan.teacher.info;

/**
 * One line of the garden flower history (items[] of the history reply).
 */
public class FlowerHistoryItem {
    /**
     * Shown as the server sends it, so it is kept as text (a number in donateDtos, a string
     * here).
     */
    private String createDate;
    private String msg;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
