/*
 * Collects the garden view's data: a summary text, a list of FlowerNews items, a ranking list of
 * FlowerRanks and a flower count. Each list getter returns the stored list itself, so edits made
 * through it change this object, and a list that was never set is null.
 */
package com.ralridor.susuan.teacher.info;

import java.util.ArrayList;

public class GardenFlowerInfo {
    private String donateOutLine;
    private ArrayList<FlowerNews> donateDtos;
    private ArrayList<FlowerRanks> donateRank;
    /**
     * Reads 0 when never set.
     */
    private  int flowerNum;

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }

    public ArrayList<FlowerNews> getDonateDtos() {
        return donateDtos;
    }

    public void setDonateDtos(ArrayList<FlowerNews> donateDtos) {
        this.donateDtos = donateDtos;
    }

    public String getDonateOutLine() {
        return donateOutLine;
    }

    public void setDonateOutLine(String donateOutLine) {
        this.donateOutLine = donateOutLine;
    }

    public ArrayList<FlowerRanks> getDonateRank() {
        return donateRank;
    }

    public void setDonateRank(ArrayList<FlowerRanks> donateRank) {
        this.donateRank = donateRank;
    }
}
