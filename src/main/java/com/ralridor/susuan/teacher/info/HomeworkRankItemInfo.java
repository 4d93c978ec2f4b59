/*
 * One row of a homework ranking: the student's identity and avatar path, and rank, length, right,
 * total and wrong counts for the main set. It holds the matching values with suffix 2 for a second
 * set, plus a flower count. The class has plain accessors only, with no derived values. In the
 * sample above, length 5 equals rightCount 0 plus wrongCount 5, but nothing here enforces that.
 */
package com.ralridor.susuan.teacher.info;

public class HomeworkRankItemInfo {

    /**
     * userUuid : 20
     * headPath :
     * realName : aa
     * ranking : 1
     * length : 5
     * rightCount : 0
     * totalCount : 5
     * ranking2 : 1
     * length2 : 5
     * rightCount2 : 0
     * wrongCount : 5
     * wrongCount2 : 5
     * flower : 0
     */

    private long stulogId;

    /**
     * stulogId and homeworkId are missing from the sample list; both are longs that default to 0
     * when unset.
     */
    private long homeworkId;

    /**
     * Held as a String even though the sample value is numeric, so it is compared as text.
     */
    private String userUuid;
    private String headPath;
    private String realName;
    private int ranking;
    private int length;
    private int rightCount;
    /**
     * totalCount has no second-set counterpart; ranking, length, rightCount and wrongCount each
     * do.
     */
    private int totalCount;
    private int ranking2;
    private int length2;
    private int rightCount2;
    private int wrongCount;
    private int wrongCount2;
    /**
     * An int count that reads 0 when unset.
     */
    private int flower;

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRanking2() {
        return ranking2;
    }

    public void setRanking2(int ranking2) {
        this.ranking2 = ranking2;
    }

    public int getLength2() {
        return length2;
    }

    public void setLength2(int length2) {
        this.length2 = length2;
    }

    public int getRightCount2() {
        return rightCount2;
    }

    public void setRightCount2(int rightCount2) {
        this.rightCount2 = rightCount2;
    }

    /**
     * The wrongCount2 accessors come before the wrongCount ones; the order does not matter.
     */
    public int getWrongCount2() {
        return wrongCount2;
    }

    public void setWrongCount2(int wrongCount2) {
        this.wrongCount2 = wrongCount2;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }
}
