/*
 * A selectable subject in a tree, whose name comes from its Summary (kp), with child subjects and
 * a flag telling whether choosing it also needs a city. Parcels hold the selected flag, the
 * summary, the children and the city flag, read back in the same order. querySelectedSubject
 * follows the first selected subject down each level. QuizList sets each subject's city flag from
 * a list of type ids.
 */
package com.vallenix.android.module.account.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class Subject extends Selectable {

    private Summary kp;
    private ArrayList<Subject> children;
    private boolean needSelectCity;

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    public Subject() {
        super();
    }

    /**
     * Read order mirrors writeToParcel; children are rebuilt recursively through this CREATOR.
     */
    protected Subject(Parcel in) {
        super(in);
        kp = in.readParcelable(Summary.class.getClassLoader());
        children = in.createTypedArrayList(CREATOR);
        needSelectCity = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(kp, flags);
        dest.writeTypedList(children);
        dest.writeByte((byte) (needSelectCity ? 1 : 0));
    }

    public Summary getKp() {
        return kp;
    }

    public ArrayList<Subject> getChildren() {
        return children;
    }

    public boolean isNeedSelectCity() {
        return needSelectCity;
    }

    @Override
    public String getName() {
        // With no summary the name is empty, so compareTo also sorts such a subject by an empty
        // name.
        return kp != null? kp.name: "";
    }

    /**
     * Same walk as City.querySelectedCity: selected Math, then selected Algebra among its
     * children, gives [Math, Algebra]; the walk stops at the first level with nothing selected or
     * a null children list.
     */
    public static List<Subject> querySelectedSubject(List<Subject> subjects) {
        List<Subject> selectedSubject = new ArrayList<>();
        if (subjects != null) {
            for (Subject subject : subjects) {
                if (subject.isSelected()){
                    selectedSubject.add(subject);
                    selectedSubject.addAll(querySelectedSubject(subject.children));
                    break;
                }
            }
        }
        return selectedSubject;
    }

    public static class Summary extends BaseData implements Parcelable {

        private long typeId;

        private String name;

        private long parentId;

        private long ordinal;

        public void setName(String name) {
            this.name = name;
        }

        public long getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }

        public long getParentId() {
            return parentId;
        }

        public long getOrdinal() {
            return ordinal;
        }

        public static final Creator<Summary> CREATOR = new Creator<Summary>() {
            @Override
            public Summary createFromParcel(Parcel in) {
                return new Summary(in);
            }

            @Override
            public Summary[] newArray(int size) {
                return new Summary[size];
            }
        };

        public Summary() {
        }

        /**
         * Field order must stay in step with writeToParcel below.
         */
        protected Summary(Parcel in) {
            typeId = in.readLong();
            name = in.readString();
            parentId = in.readLong();
            ordinal = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(typeId);
            dest.writeString(name);
            dest.writeLong(parentId);
            dest.writeLong(ordinal);
        }
    }

    // 科目列表，并标记哪些科目需要选择城市
    public static class QuizList extends BaseData {
        private ArrayList<Long> needCityTypeId1List;
        private ArrayList<Subject> quizList;

        /**
         * Sets needSelectCity on each subject whose summary typeId is in needCityTypeId1List, then
         * returns that same list; with [2, 5], a type-5 subject is marked and a type-3 subject is
         * not. The long typeId is boxed to Long for the contains check. quizList,
         * needCityTypeId1List and each subject's kp must be non-null.
         */
        public ArrayList<Subject> setNeedCityGetQuizList() {
            for (Subject subject : quizList) {
                subject.needSelectCity = needCityTypeId1List.contains(subject.kp.typeId);
            }
            return quizList;
        }
    }
}
