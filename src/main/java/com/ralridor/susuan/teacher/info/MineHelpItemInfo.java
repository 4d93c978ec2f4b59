package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;

/**
 * One group of the help screen: a title and its questions.
 */
public class MineHelpItemInfo {
    private String title;
    private ArrayList<HelpQuestionInfo> arrayList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<HelpQuestionInfo> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<HelpQuestionInfo> arrayList) {
        this.arrayList = arrayList;
    }
}
