/*
 * Holds one member-rights module: its module type, its display fields and a raw JSON content
 * block, along with the typed shapes that content can take. isValid looks up the class for
 * memberModuleType, parses content into that class through getContentData and then defers to the
 * parsed object's own isValid. A module therefore counts only when its type is known and its
 * content parses and passes its own check. Several of the shapes require their main list or string
 * to be non-empty. Coupons is the shape the coupon list adapter reads.
 */
package com.vallenix.android.module.vip.rights.adapter;

import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip.article.data.ArticleListBean;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.vip.punch.data.Payload;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.JsonUtils3;

public class Rights extends BaseData {

    /**
     * Unlike the other type codes, this one is set by the Discounts constructor itself.
     */
    public static final int TYPE_DISCOUNTS = 100;

    /**
     * 电子书籍.
     */
    public static final int TYPE_EBOOK = 1;

    /**
     * 早读模块.
     */
    public static final int TYPE_MORNING = 2;

    /**
     * 周报告
     */
    public static final int TYPE_WEEK_REPORT = 3;

    /**
     * 会员讲座
     */
    public static final int TYPE_MEMBER_LECTURE = 4;

    /**
     * 会员项目折扣
     */
    public static final int TYPE_MEMBER_DISCOUNTS = 5;

    /**
     * 真题解析
     */
    public static final int TYPE_EXAM_ANALYSIS = 6;

    /**
     * 优惠券
     */
    public static final int TYPE_COUPON = 7;

    /**
     * 每日一练
     */
    public static final int TYPE_DAILY_CRAM = 8;

    /**
     * 图片
     */
    public static final int TYPE_BIG_IMAGE = 9;

    /**
     * 打卡活动
     */
    public static final int TYPE_PUNCH_CLOCK = 10;

    /**
     * 助教图片
     */
    public static final int TYPE_ASSISTANT_TEACHER = 11;

    /**
     * Each of the twelve TYPE_ constants maps to the class its content is parsed into. A
     * memberModuleType that is not in this map makes isValid return false.
     */
    private static final Map<Integer, Class<? extends BaseData>> typeToTypeClass = new HashMap<Integer, Class<? extends BaseData>>() {{
        put(TYPE_DISCOUNTS, Discounts.class);
        put(TYPE_EBOOK, EBook.class);
        put(TYPE_MORNING, MorningReading.class);
        put(TYPE_WEEK_REPORT, Rights.WeeklyReport.class);
        put(TYPE_MEMBER_LECTURE, MemberLecture.class);
        put(TYPE_MEMBER_DISCOUNTS, PromotionLecture.class);
        put(TYPE_EXAM_ANALYSIS, ExamAnalysis.class);
        put(TYPE_COUPON, Coupons.class);
        put(TYPE_DAILY_CRAM, DailyCram.class);
        put(TYPE_BIG_IMAGE, BigImage.class);
        put(TYPE_PUNCH_CLOCK, PunchClockActivity.class);
        put(TYPE_ASSISTANT_TEACHER, AssistantTeacher.class);
    }};

    private int memberModuleType;
    private String title;
    private String hint;
    /**
     * Kept as raw JSON, so its shape can be chosen later by memberModuleType rather than fixed
     * when the module is first parsed.
     */
    private JsonElement content;
    private boolean isNative;
    private String jumpPath;
    private String memberTypeName;

    public Rights() {
    }

    Rights(int memberModuleType, String title) {
        this.memberModuleType = memberModuleType;
        this.title = title;
    }

    public int getMemberModuleType() {
        return memberModuleType;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public boolean isNative() {
        return isNative;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String name) {
        this.memberTypeName = name;
    }

    /**
     * Checks in order: the content must exist, the type must be mapped, the parse must yield an
     * object, and that object must pass its own check. The first failure returns false.
     */
    @Override
    public boolean isValid() {
        if (content == null) return false;

        Class<? extends BaseData> contentClass = typeToTypeClass.get(memberModuleType);
        if (contentClass == null) return false;

        BaseData contentData = getContentData(contentClass);
        if (contentData == null) return false;

        return contentData.isValid();
    }

    /**
     * Turns content back into JSON text and parses a new object on every call, so changes to the
     * returned object are not kept. content must be non-null, which isValid checks first. Any
     * class can be passed, not only the one mapped to the type.
     */
    public <T> T getContentData(Class<T> contentClass) {
        return JsonUtils3.fromJson(content.toString(), contentClass);
    }

    public static class Banner extends BaseData {
        private String imageUrl;
        private String jumpPath;

        public String getImage() {
            return imageUrl;
        }

        public String getJumpPath() {
            return jumpPath;
        }
    }

    /**
     * Extends Rights instead of BaseData, so its validity is Rights.isValid applied to its own
     * type and content fields. Its constructor presets type 100 and a fixed title.
     */
    public static class Discounts extends Rights {

        private List<Banner> banners;

        public Discounts() {
            super(TYPE_DISCOUNTS, "会员活动专题");
        }

        public List<Banner> getBanners() {
            return banners;
        }

        public void setBanners(List<Banner> banners) {
            this.banners = banners;
        }

    }

    public static class EBook extends BaseData {
        private List<EBookItemBean> eBooks;

        EBook() {
        }

        public List<EBookItemBean> geteBooks() {
            return eBooks;
        }

        @Override
        public boolean isValid() {
            // An e-book module is valid only when its book list is non-empty.
            return super.isValid()
                    && CollectionUtils2.isNotEmpty(eBooks);
        }
    }

    public static class MorningReading extends BaseData {
        private ArticleListBean userMorningReading;

        MorningReading() {

        }

        @Override
        public boolean isValid() {
            // Both the reading bean and its article summary must be present for the module to
            // count.
            return super.isValid()
                    && userMorningReading != null
                    && userMorningReading.getArticleSummary() != null;
        }

        public ArticleListBean getUserMorningReading() {
            return userMorningReading;
        }
    }

    public static class WeeklyReport extends BaseData {

        private WeeklyReportSummary report;

        WeeklyReport() {
        }

        public WeeklyReportSummary getReport() {
            return report;
        }

        @Override
        public boolean isValid() {
            return super.isValid()
                    && report != null;
        }
    }

    public static class WeeklyReportSummary extends BaseData {
        private long startTime;
        private long endTime;
        private int userWeekReportStatus;
        private long lastWeek;
        private long currentWeek;
        private String tikuCoursePrefix;

        WeeklyReportSummary() {
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * Only status 1 counts as having a report; every other value reads as no report.
         */
        public boolean isHasReport() {
            return userWeekReportStatus == 1;
        }

        public long getLastWeek() {
            return lastWeek;
        }

        public long getCurrentWeek() {
            return currentWeek;
        }

        public String getTikuCoursePrefix() {
            return tikuCoursePrefix;
        }

    }

    public static class MemberLecture extends BaseData {
        private List<Lecture> lectures;

        MemberLecture() {

        }

        public List<Lecture> getLectures() {
            return lectures;
        }

        @Override
        public boolean isValid() {
            return super.isValid()
                    && CollectionUtils2.isNotEmpty(lectures);
        }
    }

    public static class Lecture extends BaseData {
        private int courseId;
        private String coverImage;
        private String desc;
        private int episodeNum;
        private boolean hasAudition;
        private int id;
        private String keCoursePrefix;
        private String title;

        Lecture() {
        }

        public boolean isHasAudition() {
            return hasAudition;
        }

        public void setHasAudition(boolean hasAudition) {
            this.hasAudition = hasAudition;
        }

        public String getKeCoursePrefix() {
            return keCoursePrefix;
        }

        public int getCourseId() {
            return courseId;
        }

        public int getEpisodeNum() {
            return episodeNum;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String getCoverImage() {
            return coverImage;
        }
    }

    public static class PromotionLecture extends BaseData {
        private List<PromotionLectureItem> lectures;

        PromotionLecture() {

        }

        public List<PromotionLectureItem> getLectures() {
            return lectures;
        }

        @Override
        public boolean isValid() {
            return super.isValid()
                    && CollectionUtils2.isNotEmpty(lectures);
        }
    }

    public static class PromotionLectureItem extends BaseData {
        private String keCoursePrefix;
        /**
         * Kept as raw JSON; the item only types its course prefix.
         */
        private JsonElement lecture;

        PromotionLectureItem() {
        }

        public JsonElement getLecture() {
            return lecture;
        }

        public String getKeCoursePrefix() {
            return keCoursePrefix;
        }
    }

    public static class ExamAnalysis extends BaseData {
        /**
         * Episodes stay raw JSON, and only their presence is checked: the list must be non-empty.
         */
        private List<JsonElement> episodes;

        ExamAnalysis() {

        }

        public List<JsonElement> getEpisodes() {
            return episodes;
        }

        @Override
        public boolean isValid() {
            return super.isValid()
                    && CollectionUtils2.isNotEmpty(episodes);
        }
    }

    public static class Coupons extends BaseData {
        private List<CouponTemplate> coupons;

        Coupons() {

        }

        public List<CouponTemplate> getCoupons() {
            return coupons;
        }

        /**
         * A missing or empty coupon list makes the whole module invalid. This check is what keeps
         * the adapter's list non-null for modules that pass isValid.
         */
        @Override
        public boolean isValid() {
            return super.isValid()
                    && CollectionUtils2.isNotEmpty(coupons);
        }
    }

    public static class DailyCram extends BaseData {

        private String linkPictureResourceUrl;

        DailyCram() { }

        public String getLinkPictureResourceUrl() {
            return linkPictureResourceUrl;
        }

        @Override
        public boolean isValid() {
            // The link picture URL must be non-empty for the module to count.
            return super.isValid()
                    && CollectionUtils2.isNotEmpty(linkPictureResourceUrl);
        }

    }

    public static class AssistantTeacher extends BaseData {

        private String imageUrl;

        AssistantTeacher() { }

        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public boolean isValid() {
            return super.isValid()
                    && CollectionUtils2.isNotEmpty(imageUrl);
        }

    }

    /**
     * Has no isValid override, so its validity rests only on BaseData.isValid. The same holds for
     * PunchClockActivity.
     */
    public static class BigImage extends BaseData {

        public String imageUrl;

        BigImage() { }

    }

    public static class PunchClockActivity extends BaseData {

        /**
         * The JSON key differs from the field name, so the summary is read from
         * userPunchClockActivitySummary.
         */
        @SerializedName("userPunchClockActivitySummary")
        public PunchClockSummary punchClockSummary;

        PunchClockActivity() { }

    }

    public static class PunchClockSummary extends BaseData {

        public int activityId;
        public int activityTaskId;
        public long dayTime;

        public String taskTitle;
        public int todayPunchClockCount;
        public boolean hasTodayPunchClock;

        public Payload payload;

        public String awardHint;

        PunchClockSummary() { }

    }

}
