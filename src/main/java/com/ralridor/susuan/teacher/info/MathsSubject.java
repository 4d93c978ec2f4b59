package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;
import org.json.JSONArray;

/**
 * One node of the grade / textbook / unit / point tree used to choose homework questions.
 * The server fields come from JsonUtils.getSubjects; parentName, number, statusList and
 * selectQuestionIds are set by the choosing screens.
 */
public class MathsSubject {
    private long subjectId;
    private String subjectName;
    private long parentId;
    /**
     * The child nodes as raw JSON, parsed on demand with JsonUtils.getSubjects.
     */
    private JSONArray subNodeList;
    private String parentAll;
    private int questionCount;
    private int questionCountHard1;
    private int questionCountHard3;
    private int lastSelectCount;
    /**
     * One entry per question: 1 when selected, 0 otherwise.
     */
    private ArrayList<Integer> statusList;
    /**
     * Selected question ids joined by commas; "" when none.
     */
    private String selectQuestionIds;
    /**
     * Name of the group this point is shown under.
     */
    private String parentName;
    /**
     * How many questions the teacher asked for from this point.
     */
    private int number;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public JSONArray getSubNodeList() {
        return subNodeList;
    }

    public void setSubNodeList(JSONArray subNodeList) {
        this.subNodeList = subNodeList;
    }

    public String getParentAll() {
        return parentAll;
    }

    public void setParentAll(String parentAll) {
        this.parentAll = parentAll;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getQuestionCountHard1() {
        return questionCountHard1;
    }

    public void setQuestionCountHard1(int questionCountHard1) {
        this.questionCountHard1 = questionCountHard1;
    }

    public int getQuestionCountHard3() {
        return questionCountHard3;
    }

    public void setQuestionCountHard3(int questionCountHard3) {
        this.questionCountHard3 = questionCountHard3;
    }

    public int getLastSelectCount() {
        return lastSelectCount;
    }

    public void setLastSelectCount(int lastSelectCount) {
        this.lastSelectCount = lastSelectCount;
    }

    public ArrayList<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<Integer> statusList) {
        this.statusList = statusList;
    }

    public String getSelectQuestionIds() {
        return selectQuestionIds;
    }

    public void setSelectQuestionIds(String selectQuestionIds) {
        this.selectQuestionIds = selectQuestionIds;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
