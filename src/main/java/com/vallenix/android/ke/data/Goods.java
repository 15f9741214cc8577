/*
 * Describes a sellable item by id and a contentType code, with one summary field for each kind of
 * content. The constants list the known codes: UNKNOWN -1, KE 0, BOOK 1, SHENLUN 2, KE_SET 3,
 * INTERVIEW 6, NAV_CONTENT 13, KE_LECTURE_SPU 14, ONE2ONE 17. Nothing here links a code to the
 * summary that gets filled. Each getter returns its field as stored, possibly null.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class Goods extends BaseData {
    public static final int UNKNOWN = -1;
    public static final int KE = 0;
    public static final int BOOK = 1;
    public static final int SHENLUN = 2;
    public static final int KE_SET = 3;
    public static final int INTERVIEW = 6;
    public static final int NAV_CONTENT = 13;
    public static final int KE_LECTURE_SPU = 14;
    public static final int ONE2ONE = 17;

    private long id;
    private int contentType;
    private ContentLecture lectureSummary;
    private LectureSPUSummary lectureSPUSummary;
    private LectureSet lectureSetSummary;
    private GuideContentSummary guideContentSummary;

    public long getId() {
        return id;
    }

    public int getContentType() {
        return contentType;
    }

    public ContentLecture getLectureSummary() {
        return lectureSummary;
    }

    public LectureSet getLectureSetSummary() {
        return lectureSetSummary;
    }

    public GuideContentSummary getGuideContentSummary() {
        return guideContentSummary;
    }

    public LectureSPUSummary getLectureSPUSummary() {
        return lectureSPUSummary;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Of the four summaries, only the lecture summary has a setter.
     */
    public void setLectureSummary(ContentLecture lectureSummary) {
        this.lectureSummary = lectureSummary;
    }

    /**
     * Extends Lecture with pricing and display extras. priceDisplayType is meant to hold one of
     * the two constants below, and floorPrice and topPrice give the lower and upper price bounds.
     */
    public static class ContentLecture extends Lecture {
        public static final int TYPE_PRICE_DISPLAY_SINGLE = 0;
        public static final int TYPE_PRICE_DISPLAY_RANGE = 1;

        private float promotionPrice;
        private int priceDisplayType;
        private float floorPrice;
        private float topPrice;
        private String explanation;
        private List<Highlight> contentHighlights;
        private List<SpecialIdentity> specialIdentities;

        public float getPromotionPrice() {
            return promotionPrice;
        }

        public int getPriceDisplayType() {
            return priceDisplayType;
        }

        public float getFloorPrice() {
            return floorPrice;
        }

        public float getTopPrice() {
            return topPrice;
        }

        public String getExplanation() {
            return explanation;
        }

        public List<Highlight> getContentHighlights() {
            return contentHighlights;
        }

        public List<SpecialIdentity> getSpecialIdentities() {
            return specialIdentities;
        }
    }
}
