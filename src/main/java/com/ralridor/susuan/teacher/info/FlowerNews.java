package com.ralridor.susuan.teacher.info;

/**
 * One donation in the garden news flipper (donateDtos[] of the garden reply).
 */
public class FlowerNews {
    /**
     * Compared with the logged-in user's uuid to show "我" instead of the name.
     */
    private String userUuid;
    private String userName;
    private int donateNum;
    /**
     * Milliseconds since the epoch.
     */
    private long createDate;

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDonateNum() {
        return donateNum;
    }

    public void setDonateNum(int donateNum) {
        this.donateNum = donateNum;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
