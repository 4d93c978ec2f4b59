/*
 * Per-question statistics for a homework: the QuestionInfo itself, and counts of total, right,
 * wrong and not-submitted students. It also holds a text field beside each of the three outcome
 * counts and the SelectContent options that form the right answer. The class has plain accessors
 * only, and nothing here checks that the counts add up to totalHuman.
 */
package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;

public class HomeWorkDetailInfo {

    private QuestionInfo question;
    private int totalHuman;
    private int rightHuman;
    private int errorHuman;
    /**
     * These text fields are stored as given and are never built from the int counts in this class.
     */
    private String rightHumanText;
    private String errorHumanText;
    private String nosubmitHumanText;
    /**
     * Sits after its text field but belongs with the other counts, and defaults to 0.
     */
    private int nosubmitHuman;
    /**
     * Each SelectContent in this list is one right option, with an answer id and its plain and
     * HTML content.
     */
    private ArrayList<SelectContent> rightSelectContentList;

    public QuestionInfo getQuestion() {
        return question;
    }

    public void setQuestion(QuestionInfo question) {
        this.question = question;
    }

    public int getTotalHuman() {
        return totalHuman;
    }

    public void setTotalHuman(int totalHuman) {
        this.totalHuman = totalHuman;
    }

    public int getRightHuman() {
        return rightHuman;
    }

    public void setRightHuman(int rightHuman) {
        this.rightHuman = rightHuman;
    }

    public int getErrorHuman() {
        return errorHuman;
    }

    public void setErrorHuman(int errorHuman) {
        this.errorHuman = errorHuman;
    }

    public String getRightHumanText() {
        return rightHumanText;
    }

    public void setRightHumanText(String rightHumanText) {
        this.rightHumanText = rightHumanText;
    }

    public String getErrorHumanText() {
        return errorHumanText;
    }

    public void setErrorHumanText(String errorHumanText) {
        this.errorHumanText = errorHumanText;
    }

    public String getNosubmitHumanText() {
        return nosubmitHumanText;
    }

    public void setNosubmitHumanText(String nosubmitHumanText) {
        this.nosubmitHumanText = nosubmitHumanText;
    }

    public int getNosubmitHuman() {
        return nosubmitHuman;
    }

    public void setNosubmitHuman(int nosubmitHuman) {
        this.nosubmitHuman = nosubmitHuman;
    }

    public ArrayList<SelectContent> getRightSelectContentList() {
        return rightSelectContentList;
    }

    public void setRightSelectContentList(ArrayList<SelectContent> rightSelectContentList) {
        this.rightSelectContentList = rightSelectContentList;
    }
}
