/*
 * Holds one chapter's name, description, time, score, question count and optionals array. It can
 * pass between Android components as a Parcelable, written by writeToParcel and rebuilt through
 * CREATOR.
 */
package com.vallenix.android.business.question.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.IntArrayUtils;

public class Chapter extends BaseData implements Parcelable, Cloneable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: name, desc, time, score,
     * questionCount, optionals. Adding or reordering a field means changing both methods together.
     */
    protected Chapter(Parcel in) {
        name = in.readString();
        desc = in.readString();
        time = in.readInt();
        score = in.readInt();
        questionCount = in.readInt();
        // createIntArray reads the length-prefixed array that writeIntArray wrote, and gives back
        // null when null was written.
        optionals = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(time);
        dest.writeInt(score);
        dest.writeInt(questionCount);
        dest.writeIntArray(optionals);
    }

    @SuppressWarnings("unused")
    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel in) {
            return new Chapter(in);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };

    /**
     * Copies name, desc, time, score and questionCount from the given chapter; the two strings are
     * shared references.
     */
    public Chapter(Chapter chapter) {
        name = chapter.name;
        desc = chapter.desc;
        time = chapter.time;
        score = chapter.score;
        questionCount = chapter.questionCount;
    }

    public String name;
    public String desc;
    private int time;
    private int score;

    public int questionCount;
    private int[] optionals;

    public Chapter() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int[] getOptionals() {
        return optionals;
    }

    public void setOptionals(int[] optionals) {
        this.optionals = optionals;
    }

    @Override
    public String toString() {
        return "Chapter [name=" + name + ", desc=" + desc + ", time=" + time
                + ", score=" + score + ", questionCount=" + questionCount + "]";
    }

    @Override
    public Chapter clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the optionals array would be shared with the
        // original. It is then replaced by whatever IntArrayUtils.copy returns for it.
        Chapter chapter = (Chapter) super.clone();
        chapter.setOptionals(IntArrayUtils.copy(chapter.getOptionals()));
        return chapter;
    }

}
