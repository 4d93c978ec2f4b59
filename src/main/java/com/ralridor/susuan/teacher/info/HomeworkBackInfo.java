/*
 * One student's result for one homework: name, id and indate. It has a length, right count, error
 * count and sort for the main questions, the same four with suffix 2 for the additional questions,
 * and a state. It is the summary object inside HomeWorkDetailForStudentInfo. The first seven
 * fields are package-private, so classes in this package can read or change them without going
 * through the accessors.
 */
package com.ralridor.susuan.teacher.info;

public class HomeworkBackInfo {
    String homeworkName;
    long homeworkId;
    long indate;
    int length;
    int rightCount;
    int errorCount;
    /**
     * The main-question counterpart of sort2; both are plain ints that default to 0.
     */
    int sort;

    /**
     * 附加题目--总共
     */
    private int length2;

    /**
     * 附加题目--正确
     */
    private int rightCount2;

    /**
     * 附加题目--错误个数
     */
    private int errorCount2;

    /**
     * 附加题目--排序
     */
    private int sort2;

    /**
     * 附加题目--状态 总体作业的状态，class学生答题那个里面的状态
     */
    private int state;

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public long getIndate() {
        return indate;
    }

    public void setIndate(long indate) {
        this.indate = indate;
    }

    /**
     * length, rightCount and errorCount are stored separately. Nothing here keeps rightCount plus
     * errorCount equal to length, so values such as 10, 7 and 2 are accepted as they are.
     */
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

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The second set of counts is independent of the first; setting one never changes the other.
     */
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

    public int getErrorCount2() {
        return errorCount2;
    }

    public void setErrorCount2(int errorCount2) {
        this.errorCount2 = errorCount2;
    }

    public int getSort2() {
        return sort2;
    }

    public void setSort2(int sort2) {
        this.sort2 = sort2;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
