/*
 * Holds the detail data that Gson fills from JSON and that can move between Android components as
 * a Parcelable, with the nested LectureForSale type for one purchasable lecture and the Prompt
 * type carrying a message. Each Parcelable type writes its fields in a fixed order, and its Parcel
 * constructor reads them back in that same order, so the two must change together. mockFromLecture
 * can also build a detail straight from a single LectureForSale; it marks that lecture as chosen
 * and copies its display fields. getContentHighlights prefers the chosen lecture's highlights over
 * the detail-level ones.
 */
package com.vallenix.android.ke.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.SpecialIdentity;
import com.vallenix.android.ke.detail.banner.Banner;
import com.vallenix.android.ke.detail.spec.Spec;
import com.vallenix.android.ke.detail.spec.SpecItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils2;

public class LectureSPUDetail extends BaseData implements Parcelable {

    /**
     * Rebuilds an instance through the Parcel constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<LectureSPUDetail> CREATOR = new Parcelable.Creator<LectureSPUDetail>() {
        @Override
        public LectureSPUDetail createFromParcel(Parcel source) {
            return new LectureSPUDetail(source);
        }

        @Override
        public LectureSPUDetail[] newArray(int size) {
            return new LectureSPUDetail[size];
        }
    };

    /**
     * Lecture currently selected within this detail; its own highlights replace contentHighlights
     * while hasChosenLecture is true.
     */
    private LectureForSale chosenLecture;

    /**
     * Filled from the JSON key chosenLectureLabels, not from the field name.
     */
    @SerializedName("chosenLectureLabels")
    private List<SpecItem> chosenLabels;
    private List<Spec> labels;

    private List<SpecialIdentity> specialIdentities;
    private List<Highlight> contentHighlights;

    //售价区间底
    private float floorPrice;
    //售价区间顶
    private float topPrice;

    /**
     * Filled from the JSON key hasUserChosenLecture; it decides whether the chosen lecture's
     * highlights are used and which detail event the activity logs.
     */
    @SerializedName("hasUserChosenLecture")
    private boolean hasChosenLecture;
    private boolean hasUserChosenLabels;

    private int id;
    private String title;
    private String explanation;

    @SerializedName("promotionMedias")
    private List<Banner> banners;

    /**
     * Only its msg is ever read, through getErrorMessage; it stays null when no prompt was
     * supplied.
     */
    private Prompt prompt;

    public List<SpecialIdentity> getSpecialIdentities() {
        return specialIdentities;
    }

    /**
     * Falls back to the detail-level list unless all three hold: a lecture is chosen,
     * chosenLecture is set, and its list passes isNotEmpty. For example, hasChosenLecture true
     * with an empty chosen-lecture list still returns the detail-level list.
     */
    public List<Highlight> getContentHighlights() {
        // 如果sku没有特殊的亮点则使用spu的亮点
        if (hasChosenLecture &&
                chosenLecture != null
                && CollectionUtils2.isNotEmpty(chosenLecture.contentHighlights)) {
            return chosenLecture.contentHighlights;
        }
        return contentHighlights;
    }

    public boolean isHasUserChosenLabels() {
        return hasUserChosenLabels;
    }

    public void setHasUserChosenLabels(boolean hasUserChosenLabels) {
        this.hasUserChosenLabels = hasUserChosenLabels;
    }

    /**
     * Returns null both when there is no prompt and when the prompt carries no message.
     */
    public String getErrorMessage() {
        return prompt != null ? prompt.msg : null;
    }

    public List<SpecItem> getChosenLabels() {
        return chosenLabels;
    }

    public LectureForSale getChosenLecture() {
        return chosenLecture;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public boolean isHasChosenLecture() {
        return hasChosenLecture;
    }

    public int getId() {
        return id;
    }

    public List<Spec> getLabels() {
        return labels;
    }

    public String getTitle() {
        return title;
    }

    public String getExplanation() {
        return explanation;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * Wraps the message sent with a detail and parcels it as a single string.
     */
    static class Prompt extends BaseData implements Parcelable {

        public static final Parcelable.Creator<Prompt> CREATOR = new Parcelable.Creator<Prompt>() {
            @Override
            public Prompt createFromParcel(Parcel source) {
                return new Prompt(source);
            }

            @Override
            public Prompt[] newArray(int size) {
                return new Prompt[size];
            }
        };
        private String msg;

        /**
         * Reads back the one string that writeToParcel writes.
         */
        protected Prompt(Parcel in) {
            this.msg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.msg);
        }

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean comes back
     * from one byte, where any non-zero value means true.
     */
    protected LectureSPUDetail(Parcel in) {
        this.chosenLecture = in.readParcelable(LectureForSale.class.getClassLoader());
        this.floorPrice = in.readFloat();
        this.hasChosenLecture = in.readByte() != 0;
        this.hasUserChosenLabels = in.readByte() != 0;
        this.id = in.readInt();
        this.title = in.readString();
        this.explanation = in.readString();
        this.topPrice = in.readFloat();
        this.prompt = in.readParcelable(Prompt.class.getClassLoader());
        this.banners = in.createTypedArrayList(Banner.CREATOR);
    }

    /**
     * Treats the given lecture as already chosen, so both flags are set even when lecture is null.
     * Floor and top price both take the lecture's pay price, so the range collapses to one value:
     * a pay price of 99 gives 99 to 99. id, labels, chosenLabels and prompt keep their defaults.
     */
    private LectureSPUDetail(LectureForSale lecture) {
        this.chosenLecture = lecture;
        this.hasChosenLecture = true;
        this.setHasUserChosenLabels(true);
        if (lecture != null) {
            this.floorPrice = lecture.getPayPrice();
            this.topPrice = lecture.getPayPrice();
            this.title = lecture.getTitle();
            this.banners = lecture.banners;
            this.contentHighlights = lecture.contentHighlights;
            this.explanation = lecture.explanation;
            this.specialIdentities = lecture.specialIdentities;
        }
    }

    /**
     * 根据 LectureForSale 组装 LectureSPUDetail
     */
    public static LectureSPUDetail mockFromLecture(LectureForSale lectureForSale) {
        return new LectureSPUDetail(lectureForSale);
    }

    /**
     * The order of these writes defines the parcel layout the Parcel constructor expects; each
     * boolean goes out as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.chosenLecture, flags);
        dest.writeFloat(this.floorPrice);
        dest.writeByte(this.hasChosenLecture ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasUserChosenLabels ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.explanation);
        dest.writeFloat(this.topPrice);
        dest.writeParcelable(this.prompt, flags);
        dest.writeTypedList(this.banners);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One purchasable lecture. It adds price display, promotion and content fields to Lecture and
     * parcels them after the fields Lecture itself writes.
     */
    public static class LectureForSale extends Lecture implements Parcelable {

        /**
         * Values for priceDisplayType: 0 shows a single price, 1 shows the floor-to-top range.
         */
        public static final int TYPE_PRICE_DISPLAY_SINGLE = 0;
        public static final int TYPE_PRICE_DISPLAY_RANGE = 1;

        public static final Parcelable.Creator<LectureForSale> CREATOR = new Parcelable.Creator<LectureForSale>() {
            @Override
            public LectureForSale createFromParcel(Parcel source) {
                return new LectureForSale(source);
            }

            @Override
            public LectureForSale[] newArray(int size) {
                return new LectureForSale[size];
            }
        };

        //售价区间类型 0单价，1区间
        private int priceDisplayType;
        //售价区间底
        private float floorPrice;
        //售价区间顶
        private float topPrice;
        //优惠价格
        private float promotionPrice;
        //优惠描述
        private String promotionDesc;

        /**
         * Filled from the JSON key promotionMedias; mockFromLecture copies it into the outer
         * detail.
         */
        @SerializedName("promotionMedias")
        private List<Banner> banners;
        private List<SpecialIdentity> specialIdentities;
        //有无评论
        private boolean hasComments;
        /**
         * The outer class reads this field directly, which it can do because it encloses this
         * class.
         */
        private List<Highlight> contentHighlights;
        private String explanation;
        // 课程介绍（HTML）
        private String desc;

        public int getPriceDisplayType() {
            return priceDisplayType;
        }

        public float getFloorPrice() {
            return floorPrice;
        }

        public float getTopPrice() {
            return topPrice;
        }

        public float getPromotionPrice() {
            return promotionPrice;
        }

        public String getPromotionDesc() {
            return promotionDesc;
        }

        public List<SpecialIdentity> getSpecialIdentities() {
            return specialIdentities;
        }

        public boolean isHasComments() {
            return hasComments;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Lecture's fields have to come first, because the Parcel constructor calls super(in)
            // before reading the fields below.
            super.writeToParcel(dest, flags);
            dest.writeTypedList(this.banners);
            dest.writeTypedList(this.contentHighlights);
            dest.writeString(this.explanation);
            dest.writeTypedList(this.specialIdentities);
            dest.writeByte(this.hasComments ? (byte) 1 : (byte) 0);
            dest.writeFloat(this.promotionPrice);
            dest.writeString(this.promotionDesc);
            dest.writeInt(this.priceDisplayType);
            dest.writeFloat(this.floorPrice);
            dest.writeFloat(this.topPrice);
            dest.writeString(this.desc);
        }

        public LectureForSale() {
        }

        /**
         * Mirrors writeToParcel: super(in) consumes Lecture's part of the parcel, and the fields
         * below are then read in the order they were written.
         */
        protected LectureForSale(Parcel in) {
            super(in);
            this.banners = in.createTypedArrayList(Banner.CREATOR);
            this.contentHighlights = in.createTypedArrayList(Highlight.CREATOR);
            this.explanation = in.readString();
            this.specialIdentities = in.createTypedArrayList(SpecialIdentity.CREATOR);
            this.hasComments = in.readByte() != 0;
            this.promotionPrice = in.readFloat();
            this.promotionDesc = in.readString();
            this.priceDisplayType = in.readInt();
            this.floorPrice = in.readFloat();
            this.topPrice = in.readFloat();
            this.desc = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
