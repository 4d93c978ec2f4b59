/*
 * One choice of a multiple-choice question: an answer id with its content as plain text and as
 * HTML. HomeWorkDetailInfo holds a list of these for the right options. The two content forms are
 * stored independently, and setting one does not update the other.
 */
package com.ralridor.susuan.teacher.info;

/**
 * 功能描述：选择题A B C D
 */

public class SelectContent {
    private String answerID;
    private String answerContent;
    private String answerContentHtml;

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public String getAnswerContentHtml() {
        return answerContentHtml;
    }

    public void setAnswerContentHtml(String answerContentHtml) {
        this.answerContentHtml = answerContentHtml;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}
