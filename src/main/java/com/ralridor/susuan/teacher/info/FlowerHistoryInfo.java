/*
 * Data holder with a summary string and a list of FlowerHistoryItem entries. The getter returns
 * the stored list itself, so changes made through it alter this object.
 */
package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;

public class FlowerHistoryInfo {
    private String outLine;
    private ArrayList<FlowerHistoryItem> items;

    public String getOutLine() {
        return outLine;
    }

    public void setOutLine(String outLine) {
        this.outLine = outLine;
    }

    public ArrayList<FlowerHistoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<FlowerHistoryItem> items) {
        this.items = items;
    }
}
