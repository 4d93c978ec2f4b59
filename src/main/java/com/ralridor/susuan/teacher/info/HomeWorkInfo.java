/*
 * Summary row for one homework assignment: id, name, requirement text, class group, submitted and
 * total student counts, an indate value and the number of questions. It has accessors only. The
 * submitted and total counts are stored independently, so a ratio such as 3 of 25 must be computed
 * by the caller, who must also guard against totalHuman being 0.
 */
package com.ralridor.susuan.teacher.info;

public class HomeWorkInfo {
        private long homeWorkId;
        private String workName;
        private String want;
        private String classGroup;
        private int submitHuman;
        private int totalHuman;
        /**
         * Stored as a long, like homeWorkId; this class gives it no unit.
         */
        private long indate;
        private int questionCount;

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

    public String getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(String classGroup) {
        this.classGroup = classGroup;
    }

    public int getSubmitHuman() {
        return submitHuman;
    }

    public void setSubmitHuman(int submitHuman) {
        this.submitHuman = submitHuman;
    }

    public int getTotalHuman() {
        return totalHuman;
    }

    public void setTotalHuman(int totalHuman) {
        this.totalHuman = totalHuman;
    }

    public long getIndate() {
        return indate;
    }

    public void setIndate(long indate) {
        this.indate = indate;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
