/*
 * Holds a course together with its display configuration: image id, type, top-column flag, common
 * type, hidden flag, exercise modules, properties and description. isReadOnly and showAllPaper
 * derive flags from type and topColumn. As a Parcelable it writes Course's fields followed by
 * type, and the protected Parcel constructor reads them back in that order. CREATOR routes through
 * that constructor.
 */
package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;

import java.util.Properties;

public class CourseWithConfig extends Course {

    /**
     * 只读题库
     */
    public static final int TYPE_READ_ONLY = 1;

    private String imageId;
    private int type;
    private int topColumn; // 1：全真试卷
    private int typeCommon;
    private boolean hidden;

    /**
     * Like every field here except type, modules and properties keep their defaults in an instance
     * rebuilt from a Parcel.
     */
    private ExerciseModule[] modules;
    private Properties properties;

    private String desc;


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ExerciseModule[] getModules() {
        return modules;
    }

    public void setModules(ExerciseModule[] modules) {
        this.modules = modules;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTopColumn(int topColumn) {
        this.topColumn = topColumn;
    }

    public int getTopColumn() {
        return topColumn;
    }

    public void setTypeCommon(int typeCommon) {
        this.typeCommon = typeCommon;
    }

    public int getTypeCommon() {
        return typeCommon;
    }

    /**
     * True only when type equals TYPE_READ_ONLY (1); every other value, including the default 0,
     * means not read-only.
     */
    public boolean isReadOnly() {
        return TYPE_READ_ONLY == type;
    }

    /**
     * A course with topColumn 2, or with the default 0, returns false.
     */
    public boolean showAllPaper() {
        return topColumn == 1;
    }

    public CourseWithConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Course's fields go first and type goes last; the Parcel constructor must read in this
        // same order, or the values shift.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
    }

    protected CourseWithConfig(Parcel in) {
        super(in);
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<CourseWithConfig> CREATOR = new Parcelable.Creator<CourseWithConfig>() {
        @Override
        public CourseWithConfig createFromParcel(Parcel source) {
            return parseCourse(source);
        }

        @Override
        public CourseWithConfig[] newArray(int size) {
            return newCourseArray(size);
        }

        // createFromParcel and newArray delegate to these helpers. The helpers call the protected
        // constructor and allocate the typed array.
        public CourseWithConfig parseCourse(Parcel source) {
            return new CourseWithConfig(source);
        }

        public CourseWithConfig[] newCourseArray(int size) {
            return new CourseWithConfig[size];
        }
    };

    @Override
    public String toString() {
        // id, name and prefix come from Course's getters, since those fields are not declared
        // here.
        return "CourseWithConfig{" +
                "imageId='" + imageId + '\'' +
                ", type=" + type +
                ", topColumn=" + topColumn +
                ", typeCommon=" + typeCommon +
                ", id=" + getId() +
                ", name='" + getName() + '\'' +
                ", prefix='" + getPrefix() + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
