/*
 * Data for one entry in a flower ranking: the user's id, name and avatar URL, their flower count
 * and rank position, an energy value, a verification flag, and level medal and header-image
 * references. The class has only field accessors and no logic. GardenFlowerInfo keeps a list of
 * these as its rank list.
 */
package com.ralridor.susuan.teacher.info;

public class FlowerRanks {

    /**
     * The user id is held as a String, so comparisons between entries need equals rather than ==.
     */
    private String userUuid;
    /**
     * 红花数量
     */
    private int flowerNum;
    /**
     * 用户名称
     */
    private String userName;
    /**
     * 用户头像url
     */
    private String userHeaderAUrl;

    /**
     * 勋章logo路径
     */
    private String levelPMedalAPath;
    /**
     * 返回显示空首饰照片（等级小照片）ID
     */
    private int levelPHeaderId;
    /**
     * 返回所使用照片路径
     */
    private String levelPHeaderAPath;

    /**
     * 认证
     */
    private boolean authUser;

    /**
     * 能量值
     */
    private int energy;

    /**
     * 排名
     */
    private int rankNum;

    /**
     * Returns 0 if the rank was never set, because int fields default to zero; nothing here checks
     * that ranks are unique or start at 1.
     */
    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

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

    public String getUserHeaderAUrl() {
        return userHeaderAUrl;
    }

    public void setUserHeaderAUrl(String userHeaderAUrl) {
        this.userHeaderAUrl = userHeaderAUrl;
    }

    public String getLevelPMedalAPath() {
        return levelPMedalAPath;
    }

    public void setLevelPMedalAPath(String levelPMedalAPath) {
        this.levelPMedalAPath = levelPMedalAPath;
    }

    /**
     * An int id kept apart from the path string returned by getLevelPHeaderAPath; the class does
     * not keep the two consistent.
     */
    public int getLevelPHeaderId() {
        return levelPHeaderId;
    }

    public void setLevelPHeaderId(int levelPHeaderId) {
        this.levelPHeaderId = levelPHeaderId;
    }

    public String getLevelPHeaderAPath() {
        return levelPHeaderAPath;
    }

    public void setLevelPHeaderAPath(String levelPHeaderAPath) {
        this.levelPHeaderAPath = levelPHeaderAPath;
    }

    /**
     * Returns false if the flag was never set.
     */
    public boolean isAuthUser() {
        return authUser;
    }

    public void setAuthUser(boolean authUser) {
        this.authUser = authUser;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * flowerNum and energy are separate counts; neither is derived from the other here.
     */
    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }
}
