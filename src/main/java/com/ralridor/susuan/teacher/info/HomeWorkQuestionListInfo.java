package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;

/**
 * One knowledge point in the homework question list, with the questions picked for it.
 */
public class HomeWorkQuestionListInfo {
    private String subjectName;
    private long subjectId;
    private String parentAll;
    /**
     * Empty, never null, when the reply has no questionList.
     */
    private ArrayList<QuestionInfo> questionList = new ArrayList<>();

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getParentAll() {
        return parentAll;
    }

    public void setParentAll(String parentAll) {
        this.parentAll = parentAll;
    }

    public ArrayList<QuestionInfo> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<QuestionInfo> questionList) {
        this.questionList = questionList;
    }
}
