/*
 * Metadata for a label, namely its id, a paper count and a difficulty value, held in plain fields
 * with getters, setters and no range checks.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class LabelMeta extends BaseData {
    private int id;
    private int paperCount;
    private double difficulty;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getPaperCount() {
        return paperCount;
    }
    public void setPaperCount(int paperCount) {
        this.paperCount = paperCount;
    }
    public double getDifficulty() {
        return difficulty;
    }
    public void setDifficulty(double difficulty) {
        this.difficulty = difficulty;
    }
}
