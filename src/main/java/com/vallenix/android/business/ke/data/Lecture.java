/*
 * Models one lecture with its pricing, sale window and status, schedule, capacity and thirteen
 * boolean flags, plus nested types for the buy limit, the user's own group-buy and
 * customer-service contacts. The parcel carries the scalars, the strings, the flags packed into
 * one boolean array and the teacher and episode lists. The parcel omits highlights, grouponRule,
 * individualInfo, buyLimit, bestDiscount, discounts and keFuConfig, so after a round trip through
 * a Parcel those fields are null.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 一门课程：售卖信息（价格、售卖时间与状态、限购、优惠、拼团）、上课信息（时间、课时、老师、课节）
 * 与客服配置。Parcel 只带基本字段，子类在其后追加自己的字段。
 */
public class Lecture extends BaseData implements Parcelable {

    private long id;
    private int courseId;
    private int contentType;
    private boolean hasRedirectInstructor;
    private String title;
    private String brief;
    /**
     * The three prices are kept separately, and nothing in this class derives one from another.
     */
    private float price;
    private float payPrice;
    private float originPrice;
    private long startSaleTime;
    private long stopSaleTime;
    private int saleStatus;
    private long startTime;
    private long endTime;
    private int classHours;
    private int studentLimit;
    private int studentCount;
    private int teachChannel;
    /**
     * paid is public as well as having isPaid, so callers can read or write it directly.
     */
    public boolean paid;
    private boolean pinned;
    private boolean hidden;
    private boolean hasAddress;
    private boolean hasUserFormBeforeOrder;
    private boolean hasUserFormAfterOrder;
    private boolean buyLimitDisable;
    private boolean supportInvitationCode;
    private boolean offline;
    private boolean needAgreement;
    private boolean hasLiveEpisodes;
    private boolean canAudition;
    private List<Teacher> teachers;
    private List<Episode> episodes;
    private LectureHighlight highlights;
    private GrouponRule grouponRule;
    private IndividualInfo individualInfo;
    private BuyLimit buyLimit;
    private Discount bestDiscount;
    private List<Discount> discounts;
    /**
     * keFuConfig is public, has no getter and is not written to the parcel.
     */
    public KefuConfig keFuConfig;

    public Lecture() {
    }

    public long getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getContentType() {
        return contentType;
    }

    /** 购买前是否先转给助教 */
    public boolean isHasRedirectInstructor() {
        return hasRedirectInstructor;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getClassHours() {
        return classHours;
    }

    public int getStudentLimit() {
        return studentLimit;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getTeachChannel() {
        return teachChannel;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * pinned and hidden are the only lecture fields with setters.
     */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public boolean isHasUserFormBeforeOrder() {
        return hasUserFormBeforeOrder;
    }

    public boolean isHasUserFormAfterOrder() {
        return hasUserFormAfterOrder;
    }

    public boolean isBuyLimitDisable() {
        return buyLimitDisable;
    }

    public boolean isSupportInvitationCode() {
        return supportInvitationCode;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isNeedAgreement() {
        return needAgreement;
    }

    public boolean isHasLiveEpisodes() {
        return hasLiveEpisodes;
    }

    public boolean isCanAudition() {
        return canAudition;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public LectureHighlight getHighlights() {
        return highlights;
    }

    public GrouponRule getGrouponRule() {
        return grouponRule;
    }

    public IndividualInfo getIndividualInfo() {
        return individualInfo;
    }

    public BuyLimit getBuyLimit() {
        return buyLimit;
    }

    public Discount getBestDiscount() {
        return bestDiscount;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and type of each write here is the contract the Parcel constructor reads back,
        // so moving or retyping one field would misread every field after it.
        dest.writeLong(id);
        dest.writeInt(courseId);
        dest.writeInt(contentType);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeFloat(price);
        dest.writeFloat(payPrice);
        dest.writeFloat(originPrice);
        dest.writeLong(startSaleTime);
        dest.writeLong(stopSaleTime);
        dest.writeInt(saleStatus);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(classHours);
        dest.writeInt(studentLimit);
        dest.writeInt(studentCount);
        dest.writeInt(teachChannel);
        // The flags go out as one boolean array, and only an entry's position ties it to its
        // field, so index 0 is paid and index 12 is hasRedirectInstructor.
        dest.writeBooleanArray(new boolean[]{paid, pinned, hidden, hasAddress, hasUserFormBeforeOrder,
                hasUserFormAfterOrder, buyLimitDisable, supportInvitationCode, offline, needAgreement,
                hasLiveEpisodes, canAudition, hasRedirectInstructor});
        // A null teachers or episodes list is written as a null marker and read back as null.
        dest.writeTypedList(teachers);
        dest.writeTypedList(episodes);
    }

    /**
     * Reads what writeToParcel writes, in the same order.
     */
    protected Lecture(Parcel in) {
        id = in.readLong();
        courseId = in.readInt();
        contentType = in.readInt();
        title = in.readString();
        brief = in.readString();
        price = in.readFloat();
        payPrice = in.readFloat();
        originPrice = in.readFloat();
        startSaleTime = in.readLong();
        stopSaleTime = in.readLong();
        saleStatus = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        classHours = in.readInt();
        studentLimit = in.readInt();
        studentCount = in.readInt();
        teachChannel = in.readInt();
        // The array must have exactly as many entries as writeToParcel wrote, because
        // readBooleanArray rejects a length mismatch, so adding a flag means growing this size and
        // the write list together.
        boolean[] flags = new boolean[13];
        in.readBooleanArray(flags);
        // These indices mirror the write list, from 0 for paid through 12 for
        // hasRedirectInstructor.
        paid = flags[0];
        pinned = flags[1];
        hidden = flags[2];
        hasAddress = flags[3];
        hasUserFormBeforeOrder = flags[4];
        hasUserFormAfterOrder = flags[5];
        buyLimitDisable = flags[6];
        supportInvitationCode = flags[7];
        offline = flags[8];
        needAgreement = flags[9];
        hasLiveEpisodes = flags[10];
        canAudition = flags[11];
        hasRedirectInstructor = flags[12];
        // Each element is rebuilt by Teacher.CREATOR or Episode.CREATOR, and the lists come back
        // as new ArrayLists.
        teachers = in.createTypedArrayList(Teacher.CREATOR);
        episodes = in.createTypedArrayList(Episode.CREATOR);
    }

    public static final Creator<Lecture> CREATOR = new Creator<Lecture>() {
        @Override
        public Lecture createFromParcel(Parcel source) {
            return new Lecture(source);
        }

        @Override
        public Lecture[] newArray(int size) {
            return new Lecture[size];
        }
    };

    /**
     * 课程的优惠，与售卖中心的优惠同一结构
     */
    public static class Discount extends com.vallenix.android.business.salecenter.data.Discount {
    }

    /**
     * 限购：不能购买时给出的提示与标签
     */
    public static class BuyLimit extends BaseData {
        /**
         * Both strings are only read through getters and are not parcelled with the lecture.
         */
        private String hint;
        private String tag;

        public String getHint() {
            return hint;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * 当前用户在这门课上的信息，如参加的拼团
     */
    public static class IndividualInfo extends BaseData {
        /**
         * The user's group-buy is reached through getIndividualInfo().getUserGroupon() and is null
         * when the data has none.
         */
        private UserGroupon userGroupon;

        public UserGroupon getUserGroupon() {
            return userGroupon;
        }
    }

    /**
     * 客服配置：是否有微信助教、电话客服，以及对应的地址与号码
     */
    public static class KefuConfig extends BaseData {
        /**
         * The fields are public with no getters, and each flag pairs with a KefuInfo entry:
         * hasWechatInstructor with wechatInstructorUrl and hasPhoneSupport with phone.
         */
        public boolean hasWechatInstructor;
        public boolean hasPhoneSupport;
        public KefuInfo kefuInfo;
    }

    /**
     * Holds the contact details behind KefuConfig, where imAccount and skillGroup have no matching
     * flag in this code.
     */
    public static class KefuInfo extends BaseData {
        public String wechatInstructorUrl;
        public String phone;
        public String imAccount;
        public String skillGroup;
    }
}
