/*
 * Builds a tree of subjects, where each node has a name, an AppItem, and child Subjects of the
 * same type. The Parcel form is recursive: the children list is written with writeList and read
 * back through this class's loader, so each child goes through the same constructor.
 */
package com.vallenix.android.module.course.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class Subject extends BaseData implements Parcelable {
    /**
     * Same raw Creator pattern as AppItem: the Object-returning methods pass the work to the typed
     * helpers.
     */
    public static final Creator<Subject> CREATOR = new Creator() {
        public Subject createSubject(Parcel in) {
            return new Subject(in);
        }

        public Subject[] createSubjectArray(int size) {
            return new Subject[size];
        }

        public Object createFromParcel(Parcel source) {
            return this.createSubject(source);
        }

        public Object[] newArray(int size) {
            return this.createSubjectArray(size);
        }
    };
    private String name;
    private AppItem appItemVO;
    private List<Subject> children;

    public String getName() {
        return name;
    }

    public AppItem getAppItemVO() {
        return appItemVO;
    }

    public List<Subject> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.appItemVO, flags);
        // writeList records the type of each element, and readList uses that to rebuild the
        // children as Subjects with Subject's class loader.
        dest.writeList(this.children);
    }

    public Subject() {
    }

    protected Subject(Parcel in) {
        this.name = in.readString();
        this.appItemVO = in.readParcelable(AppItem.class.getClassLoader());
        // After unparceling, children is always a new ArrayList, even if a Gson-built instance had
        // it null.
        this.children = new ArrayList<>();
        in.readList(this.children, Subject.class.getClassLoader());
    }
}
