/*
 * Holds one highlight tag's text and color type and lets it pass between Android components as a
 * Parcelable; the parcel constructor and writeToParcel must keep the same field order.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A highlight tag of a lecture's content. Color type 2 is shown in the orange style, any other in
 * the blue one.
 */
public class Highlight extends BaseData implements Parcelable {

    /**
     * Rebuilds a Highlight through the parcel constructor; newArray only allocates an empty array
     * of the asked size.
     */
    public static final Parcelable.Creator<Highlight> CREATOR = new Parcelable.Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel source) {
            return new Highlight(source);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };

    private String text;
    private int colorType;

    public Highlight() {
    }

    /**
     * Reads text, then colorType, the order writeToParcel writes them; a new field has to be added
     * to both in the same position.
     */
    protected Highlight(Parcel in) {
        this.text = in.readString();
        this.colorType = in.readInt();
    }

    public String getText() {
        return text;
    }

    public int getColorType() {
        return colorType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.colorType);
    }
}
