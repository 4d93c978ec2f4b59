package com.ralridor.susuan.teacher.info;

/**
 * One question and its answer in the help screen.
 */
public class HelpQuestionInfo {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
