/*
 * Holds one lecture's catalog data (text, schedule, sale window, price, flags, teachers, episodes,
 * exam and offline details) and moves it between Android components as a Parcelable. A nested
 * LectureStat carries live play status and class times. When one is attached, getPlayStatus,
 * getStartTime and getEndTime answer from it instead of the lecture's own fields. parseDescUrls
 * pulls image-style src addresses out of the HTML in desc. writeToParcel and the Parcel
 * constructor must keep exactly the same field order, because a Parcel carries no field names.
 */
package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.feature.xianxia.data.Offline;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lecture extends BaseData implements Parcelable {

    public static final int STATUS_OFFLINE = -1;
    public static final int STATUS_PUBLISHED = 1;
    public static final int STATUS_EDITING = 0;

    /**
     * Play status codes. getPlayStatus returns the value LectureStat holds, which is expected to
     * be one of these, or PLAY_STATUS_PLAYING when no LectureStat is attached.
     */
    public static final int PLAY_STATUS_NOT_READY = 0;
    public static final int PLAY_STATUS_PLAYING = 1;
    public static final int PLAY_STATUS_FINISHED = 2;
    public static final int PLAY_STATUS_EXPIRED = 3;

    /**
     * Together with SALE_STATUS_END and SALE_STATUS_PREPARED below, these form one set of sale
     * codes from -1 to 2, each distinct, for the saleStatus field.
     */
    public static final int SALE_STATUS_AVAILABLE = 0;
    public static final int SALE_STATUS_EXPIRED = -1;

    /**
     * Codes for the type field.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TRAIN = 1;
    public static final int TYPE_STUDY_GROUP = 2;
    public static final int TYPE_TEST = 3;
    public static final int TYPE_HOT_SALE = 4;

    public static final int SALE_STATUS_END = 1;
    public static final int SALE_STATUS_PREPARED = 2;

    /**
     * Pairs with TEACH_CHANNEL_OFFLINE (-1) declared further down. isOffline tests only for -1, so
     * 1, the default 0 and any other value all count as not offline.
     */
    public static final int TEACH_CHANNEL_ONLINE = 1;

    /**
     * Rebuilds a Lecture through the protected Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<Lecture> CREATOR = new Creator<Lecture>() {
        @Override
        public Lecture createFromParcel(Parcel in) {
            return new Lecture(in);
        }

        @Override
        public Lecture[] newArray(int size) {
            // Returns an array of the requested length with every slot null, as Parcelable.Creator
            // requires.
            return new Lecture[size];
        }
    };

    private int id;
    private String status;
    private int type;
    private int playStatus;
    private String title;
    private String brief;
    private String desc;
    private int classHours;
    /**
     * Used by getStartTime and getEndTime only when lectureStat is null.
     */
    private long startTime;
    private long endTime;

    private long startSaleTime;
    private long stopSaleTime;

    //考试类型
    private int examType;
    /**
     * Codes for examType. 0 is also the field's default, so a lecture that never had setExamType
     * called reads as TYPE_EXAM_UNKNOWN.
     */
    public static final int TYPE_EXAM_UNKNOWN = 0;
    public static final int TYPE_EXAM_WRITTEN = 1;
    public static final int TYPE_EXAM_INTERVIEW = 2;

    private float price;
    private int saleStatus;
    private boolean paid;

    private boolean hasAddress;
    private int studentCount;
    private int studentLimit;

    private boolean hasLiveEpisodes;
    private boolean hasExercise;
    private boolean hasQQGroup;

    private ArrayList<Teacher> teachers;
    private ArrayList<Episode> episodes;
    // 直播课状态

    private LectureStat lectureStat;
    //直播等类型
    private int teachChannel;
    public static final int TEACH_CHANNEL_OFFLINE = -1;

    //线下课
    private Offline offline;

    /**
     * Group 1 captures everything after src=" that starts with http, up to the next double quote,
     * with the quotes excluded. The compiled pattern is parcelled with writeSerializable, so it
     * travels with the object.
     */
    private Pattern urlPattern = Pattern.compile("src=\"(http[^\\\"]+)\"");

    private boolean stickToTop = false;

    private ExamSeason examSeason;

    public Lecture() {
    }

    /**
     * Calls find repeatedly and collects group 1 in document order. Duplicates are kept and no
     * match gives an empty list. For example, a desc with two tags whose src values start with
     * http gives two entries, while a src in single quotes, or one not starting with http, is
     * skipped.
     */
    public ArrayList<String> parseDescUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        Matcher m = urlPattern.matcher(desc);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    /**
     * If lectureStat is null, reports PLAY_STATUS_PLAYING (1). Otherwise returns whatever
     * LectureStat holds.
     */
    public int getPlayStatus() {
        if (lectureStat == null) {
            return PLAY_STATUS_PLAYING;
        }
        return lectureStat.getPlayStatus();
    }

    public void setPlayStatus(int status) {
        this.playStatus = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * Returns the field itself, so changes a caller makes to this list also show in getTeacherStr
     * and in later parcelling.
     */
    public ArrayList<Teacher> getTeachers() {
        return teachers;
    }

    /**
     * 拼接老师的姓名
     *
     * @return String that contains all of the teachers'name
     */
    public String getTeacherStr() {
        // Copies the names into an array first, then joins them in a second pass.
        String[] array = new String[teachers.size()];
        for (int i = 0; i < teachers.size(); i++) {
            array[i] = teachers.get(i).getName();
        }
        // null names are skipped, but their separator is kept
        StringBuilder builder = new StringBuilder();
        // A separator goes before every element after the first. Names "A" and "B" give "A，B" with
        // a full-width comma, and an empty list gives "".
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append("，");
            }
            if (array[i] != null) {
                builder.append(array[i]);
            }
        }
        return builder.toString();
    }

    public void setTeachers(ArrayList<Teacher> teachers) {
        this.teachers = teachers;
    }

    public int getClassHours() {
        return classHours;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public float getPrice() {
        return price;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus){
        this.saleStatus = saleStatus;
    }

    /**
     * A LectureStat's classStartTime wins over the lecture's own startTime whenever one is
     * attached, even if it is 0.
     */
    public long getStartTime() {
        if (lectureStat == null) {
            return startTime;
        }
        return lectureStat.getClassStartTime();
    }

    /**
     * Same override rule as getStartTime, using classStopTime.
     */
    public long getEndTime() {
        if (lectureStat == null) {
            return endTime;
        }
        return lectureStat.getClassStopTime();
    }

    public int getStudentCount() {
        return studentCount;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
    }

    public int getStudentLimit() {
        return studentLimit;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHasLiveEpisodes() {
        return hasLiveEpisodes;
    }

    public LectureStat getLectureStat() {
        return lectureStat;
    }

    public boolean isHasQQGroup() {
        return hasQQGroup;
    }

    public boolean isHasExercise() {
        return hasExercise;
    }

    public int getTeachChannel() {
        return teachChannel;
    }

    public void setTeachChannel(int teachChannel) {
        this.teachChannel = teachChannel;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public Offline getOffline() {
        return offline;
    }

    public void setOffline(Offline offline) {
        this.offline = offline;
    }

    /**
     * True only for teachChannel == -1.
     */
    public boolean isOffline() {
        return teachChannel == TEACH_CHANNEL_OFFLINE;
    }

    public boolean isStickToTop() {
        return stickToTop;
    }

    public void setStickToTop(boolean stickToTop) {
        this.stickToTop = stickToTop;
    }

    public ExamSeason getExamSeason() {
        return examSeason;
    }

    public void setExamSeason(ExamSeason examSeason) {
        this.examSeason = examSeason;
    }

    /**
     * 0 means the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(status);
        dest.writeInt(type);
        dest.writeInt(playStatus);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeString(desc);
        dest.writeInt(classHours);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(startSaleTime);
        dest.writeLong(stopSaleTime);
        dest.writeFloat(price);
        dest.writeInt(saleStatus);
        dest.writeByte(paid ? (byte) 1 : (byte) 0);
        dest.writeByte(hasAddress ? (byte) 1 : (byte) 0);
        dest.writeInt(studentCount);
        dest.writeInt(studentLimit);
        dest.writeByte(hasLiveEpisodes ? (byte) 1 : (byte) 0);
        dest.writeByte(hasExercise ? (byte) 1 : (byte) 0);
        dest.writeByte(hasQQGroup ? (byte) 1 : (byte) 0);
        dest.writeTypedList(teachers);
        dest.writeTypedList(episodes);
        dest.writeParcelable(lectureStat, flags);
        // Pattern is Serializable, so the compiled regex is written in serialized form rather than
        // being rebuilt from a literal on read.
        dest.writeSerializable(urlPattern);
        dest.writeInt(teachChannel);
        dest.writeInt(examType);
        dest.writeParcelable(offline, flags);
        dest.writeByte((byte) (stickToTop ? 1 : 0));
        dest.writeParcelable(examSeason, flags);
    }

    /**
     * Reads in exactly the writeToParcel order. A field inserted or moved in one method must be
     * placed at the same position in the other, or every later field is misread.
     */
    protected Lecture(Parcel in) {
        id = in.readInt();
        status = in.readString();
        type = in.readInt();
        playStatus = in.readInt();
        title = in.readString();
        brief = in.readString();
        desc = in.readString();
        classHours = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        startSaleTime = in.readLong();
        stopSaleTime = in.readLong();
        price = in.readFloat();
        saleStatus = in.readInt();
        // Any nonzero byte reads as true, matching the 1/0 written for booleans.
        paid = in.readByte() != 0;
        hasAddress = in.readByte() != 0;
        studentCount = in.readInt();
        studentLimit = in.readInt();
        hasLiveEpisodes = in.readByte() != 0;
        hasExercise = in.readByte() != 0;
        hasQQGroup = in.readByte() != 0;
        // Each list is rebuilt through its element type's CREATOR, in the same order the two lists
        // were written.
        teachers = in.createTypedArrayList(Teacher.CREATOR);
        episodes = in.createTypedArrayList(Episode.CREATOR);
        // The class loader resolves the class name that writeParcelable stored.
        lectureStat = in.readParcelable(LectureStat.class.getClassLoader());
        urlPattern = (Pattern) in.readSerializable();
        teachChannel = in.readInt();
        examType = in.readInt();
        offline = in.readParcelable(Offline.class.getClassLoader());
        // Same result as readByte() != 0.
        stickToTop = in.readByte() == 0 ? false : true;
        examSeason = in.readParcelable(ExamSeason.class.getClassLoader());
    }

    /**
     * Live state for one lecture: play status, class minutes, start and stop times, progress and
     * update time. Lecture's getters defer to it when one is attached.
     */
    public static class LectureStat extends BaseData implements Parcelable {
        private int lectureId;
        private int playStatus;
        private int classMinutes;
        private long classStartTime;
        private long classStopTime;
        private double playProgress;
        private long updateTime;

        public int getLectureId() {
            return lectureId;
        }

        public void setLectureId(int lectureId) {
            this.lectureId = lectureId;
        }

        public int getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(int status) {
            this.playStatus = status;
        }

        public int getClassMinutes() {
            return classMinutes;
        }

        public void setClassMinutes(int classMinutes) {
            this.classMinutes = classMinutes;
        }

        public long getClassStartTime() {
            return classStartTime;
        }

        public void setClassStartTime(long classStartTime) {
            this.classStartTime = classStartTime;
        }

        public long getClassStopTime() {
            return classStopTime;
        }

        public void setClassStopTime(long classStopTime) {
            this.classStopTime = classStopTime;
        }

        public double getPlayProgress() {
            return playProgress;
        }

        public void setPlayProgress(double playProgress) {
            this.playProgress = playProgress;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable's
         * marshaled representation.
         *
         * @return a bitmask indicating the set of special object types marshalled
         * by the Parcelable.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Flatten this object in to a Parcel.
         *
         * @param dest  The Parcel in which the object should be written.
         * @param flags Additional flags about how the object should be written.
         *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven fields in a fixed order. The Parcel constructor below must read them in the
            // same order.
            dest.writeInt(this.lectureId);
            dest.writeInt(this.playStatus);
            dest.writeInt(this.classMinutes);
            dest.writeLong(this.classStartTime);
            dest.writeLong(this.classStopTime);
            dest.writeDouble(this.playProgress);
            dest.writeLong(this.updateTime);
        }

        public LectureStat() {
        }

        /**
         * Mirrors writeToParcel's order field for field.
         */
        protected LectureStat(Parcel in) {
            this.lectureId = in.readInt();
            this.playStatus = in.readInt();
            this.classMinutes = in.readInt();
            this.classStartTime = in.readLong();
            this.classStopTime = in.readLong();
            this.playProgress = in.readDouble();
            this.updateTime = in.readLong();
        }

        /**
         * Delegates to the Parcel constructor. newArray returns null-filled slots.
         */
        public static final Parcelable.Creator<LectureStat> CREATOR = new Parcelable.Creator<LectureStat>() {
            public LectureStat createFromParcel(Parcel source) {
                return new LectureStat(source);
            }

            public LectureStat[] newArray(int size) {
                return new LectureStat[size];
            }
        };
    }
}
