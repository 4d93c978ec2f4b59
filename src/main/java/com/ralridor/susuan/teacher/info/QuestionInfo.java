package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;

/**
 * One question with its answer options, right answers and, in a student's result, the submitted
 * answer.
 * The lists start empty, so a question whose reply has no (or an empty) answers array still has
 * usable lists.
 */
public class QuestionInfo {
    private long questionID;
    /**
     * The pages treat 1 and 3 differently (see HomeWorkStudentDetailActivity).
     */
    private int typeID;
    private int accuracy;
    private long subjectId;
    private int hardId;
    private String content;
    private ArrayList<AnswerInfo> answers = new ArrayList<>();
    /**
     * The answers whose isright is 2 (the same objects as in answers).
     */
    private ArrayList<AnswerInfo> rightAnsers = new ArrayList<>();
    /**
     * The student's submitted answer; null when the reply has no userSubmietAnswer.
     */
    private AnswerInfo userSubmietAnswer;
    /**
     * The right options in the question list, or the student's chosen options in a student's
     * result.
     */
    private ArrayList<SelectContent> selectContentList = new ArrayList<>();

    public long getQuestionID() {
        return questionID;
    }

    public void setQuestionID(long questionID) {
        this.questionID = questionID;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public int getHardId() {
        return hardId;
    }

    public void setHardId(int hardId) {
        this.hardId = hardId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<AnswerInfo> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<AnswerInfo> answers) {
        this.answers = answers;
    }

    public ArrayList<AnswerInfo> getRightAnsers() {
        return rightAnsers;
    }

    public void setRightAnsers(ArrayList<AnswerInfo> rightAnsers) {
        this.rightAnsers = rightAnsers;
    }

    public AnswerInfo getUserSubmietAnswer() {
        return userSubmietAnswer;
    }

    public void setUserSubmietAnswer(AnswerInfo userSubmietAnswer) {
        this.userSubmietAnswer = userSubmietAnswer;
    }

    public ArrayList<SelectContent> getSelectContentList() {
        return selectContentList;
    }

    public void setSelectContentList(ArrayList<SelectContent> selectContentList) {
        this.selectContentList = selectContentList;
    }
}
