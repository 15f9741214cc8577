/*
 * Carries figures for one label (id, paper count and difficulty) as a Parcelable, so it can be
 * nested inside a parcelled Label. Fields are written as int, int, double and read back in exactly
 * that order. Adding a field means changing both sides together, or every value after it is
 * misread.
 */
package com.vallenix.android.business.tiku.common.paper.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class LabelMeta extends BaseData implements Parcelable {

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.paperCount);
        dest.writeDouble(this.difficulty);
    }

    public LabelMeta() {
    }

    /**
     * Mirrors writeToParcel step for step; no version marker is written, so reader and writer must
     * agree on the layout.
     */
    protected LabelMeta(Parcel in) {
        this.id = in.readInt();
        this.paperCount = in.readInt();
        this.difficulty = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LabelMeta> CREATOR = new Creator<LabelMeta>() {
        @Override
        public LabelMeta createFromParcel(Parcel source) {
            return new LabelMeta(source);
        }

        @Override
        public LabelMeta[] newArray(int size) {
            return new LabelMeta[size];
        }
    };
}
