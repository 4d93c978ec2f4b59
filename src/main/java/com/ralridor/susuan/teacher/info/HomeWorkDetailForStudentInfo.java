/*
 * Groups one student's homework result: a HomeworkBackInfo summary plus two QuestionInfo lists
 * kept apart, questionResultList and questionResultList2. The getters return the stored objects
 * themselves, and any field never set stays null.
 */
package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;

public class HomeWorkDetailForStudentInfo {

    private HomeworkBackInfo homeworkBackInfo;

    private ArrayList<QuestionInfo> questionResultList;

    /**
     * A separate list from questionResultList; the setters never merge or copy between the two.
     */
    private ArrayList<QuestionInfo> questionResultList2;

    public HomeworkBackInfo getHomeworkBackInfo() {
        return homeworkBackInfo;
    }

    public void setHomeworkBackInfo(HomeworkBackInfo homeworkBackInfo) {
        this.homeworkBackInfo = homeworkBackInfo;
    }

    public ArrayList<QuestionInfo> getQuestionResultList() {
        return questionResultList;
    }

    public void setQuestionResultList(ArrayList<QuestionInfo> questionResultList) {
        this.questionResultList = questionResultList;
    }

    public ArrayList<QuestionInfo> getQuestionResultList2() {
        return questionResultList2;
    }

    public void setQuestionResultList2(ArrayList<QuestionInfo> questionResultList2) {
        this.questionResultList2 = questionResultList2;
    }
}
