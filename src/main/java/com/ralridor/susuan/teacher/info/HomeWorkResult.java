/*
 * Result summary for one homework assignment. It holds the identifying fields plus two parallel
 * sets of statistics: the plain set and a second set whose names end in 2. It implements
 * Serializable, and every field is a String or a primitive, so all of them are written. With no
 * serialVersionUID declared, the runtime derives one from the class structure, so adding or
 * removing a field changes that id.
 */
package com.ralridor.susuan.teacher.info;

import java.io.Serializable;

public class HomeWorkResult implements Serializable{

    /**
     * homeWorkId : 1
     * workName : 作业名
     * want : 作业要求
     * knowledge : 知识树
     * totalHuman : 1
     * submitHuman : 1
     * classGroup : 组名
     * totalRigthCount : 2
     * totalErrorCount : 0
     * totalLength : 0
     * questionCount : 1
     * indate : 20
     */

    private long homeWorkId;
    private String workName;
    private String want;
    private String knowledge;
    /**
     * totalHuman and submitHuman are stored independently, and this class does not check that
     * submitHuman is at most totalHuman.
     */
    private int totalHuman;
    private int submitHuman;
    private String classGroup;
    /***
     * 合格数 - 普通
     */
    private int totalRigthCount;
    /***
     * 不合格数 - 普通
     */
    private int totalErrorCount;
    /***
     * 总长度 - 普通
     */
    private int totalLength;
    /**
     * The second set mirrors submitHuman, totalRigthCount, totalErrorCount and totalLength; its
     * accessors sit at the end of the class.
     */
    private int submitHuman2;
    private int totalErrorCount2;
    private int totalLength2;
    private int totalRigthCount2;

    private int questionCount;
    private long indate;

    public long getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(long homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWant() {
        return want;
    }

    public void setWant(String want) {
        this.want = want;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public int getTotalHuman() {
        return totalHuman;
    }

    public void setTotalHuman(int totalHuman) {
        this.totalHuman = totalHuman;
    }

    /**
     * Counts students who submitted for the plain set; submitHuman2 holds the matching count for
     * the second set.
     */
    public int getSubmitHuman() {
        return submitHuman;
    }

    public void setSubmitHuman(int submitHuman) {
        this.submitHuman = submitHuman;
    }

    public String getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(String classGroup) {
        this.classGroup = classGroup;
    }

    /**
     * The spelling Rigth is part of both the field and accessor names. Renaming the field changes
     * its serialized form.
     */
    public int getTotalRigthCount() {
        return totalRigthCount;
    }

    public void setTotalRigthCount(int totalRigthCount) {
        this.totalRigthCount = totalRigthCount;
    }

    public int getTotalErrorCount() {
        return totalErrorCount;
    }

    public void setTotalErrorCount(int totalErrorCount) {
        this.totalErrorCount = totalErrorCount;
    }

    /**
     * Stored apart from the right and error counts, and the class never requires it to equal their
     * sum.
     */
    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    /**
     * A long, like homeWorkId, with no unit set by this class.
     */
    public long getIndate() {
        return indate;
    }

    public void setIndate(long indate) {
        this.indate = indate;
    }

    /**
     * The accessors for the second set follow in a different order from the field declarations;
     * the order has no effect.
     */
    public int getTotalErrorCount2() {
        return totalErrorCount2;
    }

    public void setTotalErrorCount2(int totalErrorCount2) {
        this.totalErrorCount2 = totalErrorCount2;
    }

    public int getTotalLength2() {
        return totalLength2;
    }

    public void setTotalLength2(int totalLength2) {
        this.totalLength2 = totalLength2;
    }

    public int getTotalRigthCount2() {
        return totalRigthCount2;
    }

    public void setTotalRigthCount2(int totalRigthCount2) {
        this.totalRigthCount2 = totalRigthCount2;
    }

    public int getSubmitHuman2() {
        return submitHuman2;
    }

    public void setSubmitHuman2(int submitHuman2) {
        this.submitHuman2 = submitHuman2;
    }
}
