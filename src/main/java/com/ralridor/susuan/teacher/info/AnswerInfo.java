package com.ralridor.susuan.teacher.info;

/**
 * One answer option of a question, or the answer a student submitted (userSubmietAnswer).
 */
public class AnswerInfo {
    private long answerID;
    /**
     * The answer text or HTML shown on the page.
     */
    private String content;
    /**
     * The option label shown next to the content.
     */
    private String sign;
    /**
     * 2 marks a right answer; JsonUtils puts such answers into the right-answer list as well.
     */
    private int isright;

    public long getAnswerID() {
        return answerID;
    }

    public void setAnswerID(long answerID) {
        this.answerID = answerID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIsright() {
        return isright;
    }

    public void setIsright(int isright) {
        this.isright = isright;
    }
}
