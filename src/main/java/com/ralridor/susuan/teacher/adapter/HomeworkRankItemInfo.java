/*
 * Holds one student's entry in a homework ranking as plain mutable fields, each with a getter and
 * a setter; every setter stores its argument as given, with no checks.
 */
package com.ralridor.susuan.teacher.adapter;

public class HomeworkRankItemInfo {
    private long stulogId;
    private long homeworkId;
    private String userUuid;
    private String headPath;
    private String realName;
    /**
     * ranking is stored on its own, and nothing here ties it to a list position.
     */
    private int ranking;
    private int length;
    /**
     * rightCount, wrongCount and totalCount are set separately, so nothing here keeps totalCount
     * equal to the sum of the other two.
     */
    private int rightCount;
    private int wrongCount;
    private int totalCount;

    public long getStulogId() {
        return stulogId;
    }

    public void setStulogId(long stulogId) {
        this.stulogId = stulogId;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
