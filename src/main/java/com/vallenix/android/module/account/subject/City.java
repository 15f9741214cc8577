/*
 * A selectable city in a tree, carrying id, level, name, parent id and child cities. It is
 * parcelled after the selected flag that Selectable writes, with children handled recursively.
 * querySelectedCity follows the first selected city at each level, giving the selected path from
 * the top.
 */
package com.vallenix.android.module.account.subject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class City extends Selectable {

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public City() {
        super();
    }

    /**
     * Read order must match writeToParcel: the superclass's selected byte first, then id, level,
     * name, parentId and the children, which are rebuilt with this same CREATOR.
     */
    protected City(Parcel in) {
        super(in);
        id = in.readLong();
        level = in.readInt();
        name = in.readString();
        parentId = in.readLong();
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeLong(parentId);
        dest.writeTypedList(children);
    }

    private long id;
    private int level;
    private String name;
    private long parentId;
    private ArrayList<City> children;

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public ArrayList<City> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<City> children) {
        this.children = children;
    }

    /**
     * Example: if [A, B] has B selected and B's children [C, D] have D selected, the result is [B,
     * D]; only the first selected entry per level is followed, and a null list or one with nothing
     * selected ends the path.
     */
    public static List<City> querySelectedCity(List<City> cities) {
        List<City> selectedCity = new ArrayList<>();
        if (cities != null) {
            for (City city : cities) {
                if (city.isSelected()){
                    selectedCity.add(city);
                    selectedCity.addAll(querySelectedCity(city.children));
                    break;
                }
            }
        }
        return selectedCity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
