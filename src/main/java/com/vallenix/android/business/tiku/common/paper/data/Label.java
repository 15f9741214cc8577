/*
 * Holds a label with its id, name, optional meta data and nested child labels, and lets the whole
 * tree travel between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: id, name, meta, children. Children go
 * through writeList, so each child Label is flattened by this same class in turn and rebuilt
 * through CREATOR.
 */
package com.vallenix.android.business.tiku.common.paper.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class Label extends BaseData implements Parcelable {

    /**
     * Fixed id value -1 that callers can compare against getId().
     */
    public static final int RECOMMEND_LABEL_ID = -1;

    private int id;
    private String name;
    private LabelMeta labelMeta;
    /**
     * Has no setter, so within this class it is only filled by the Parcel constructor.
     */
    private List<Label> childrenLabels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LabelMeta getLabelMeta() {
        return labelMeta;
    }

    public void setLabelMeta(LabelMeta labelMeta) {
        this.labelMeta = labelMeta;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this label; the list is
     * null on a Label built with the no-arg constructor.
     */
    public List<Label> getChildrenLabels() {
        return childrenLabels;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.labelMeta, flags);
        dest.writeList(this.childrenLabels);
    }

    public Label() {
    }

    protected Label(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.labelMeta = in.readParcelable(LabelMeta.class.getClassLoader());
        // The list must exist before readList, which appends into the list it is given. Because of
        // this, a null list written on the other side comes back as an empty list, never null.
        this.childrenLabels = new ArrayList<Label>();
        in.readList(this.childrenLabels, Label.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
