/*
 * Holds the extra details of a recorded lecture. These are its ids, title, prefix code, episode
 * sets, exam season, a teach channel and an enrollment status. It also carries flags for agreement
 * signing, pre-order and post-order forms, and exercises. Group chat data comes in three forms: a
 * QQ group with per-platform keys, an in-app IM group id with its flag, and a work-WeChat group
 * with a mini-program URL. Apart from accessors it has no logic.
 */
package com.vallenix.android.ke.data;

import com.vallenix.truman.data.ExamSeason;
import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;

public class EpisodeExtraInfo extends BaseData {
    /**
     * These are the two values the field comment gives for teachChannel. getTeachChannel returns
     * the raw int and does not map other values.
     */
    public static final int CHANNEL_OFFLINE = -1;
    public static final int CHANNEL_ONLINE = 1;

    // 录播id
    private long lectureId;
    // 课程id
    private int courseId;
    // 录播标题
    private String title;
    // 录播前缀
    private String code;
    // 竞赛类型年份等查询条件
    private boolean enabledTag;
    // 录播季数据
    private ArrayList<EpisodeSet> episodeSets;
    // qq群信息
    private QqGroupEntity qqGroup;
    // 是否需要签协议
    private boolean needAgreement;
    // 是否有下单前表单
    private boolean hasUserFormBeforeOrder;
    // 是否有下单后表单
    private boolean hasUserFormAfterOrder;
    // 是否有习题
    private boolean hasUserLectureExercise;
    // -1: 线下 1: 线上
    private int teachChannel;
    // 录课报名状态
    private int enrollStatus;
    // 是否有群聊会话
    private boolean hasImGroup;
    /**
     * imGroupId sits beside hasImGroup, but nothing in this class keeps the two consistent.
     */
    private String imGroupId;
    // 线下班考试季
    private ExamSeason examSeason;
    private WechatGroup wechatGroup;    // 企业微信群

    public void setLectureId(long lectureId) {
        this.lectureId = lectureId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabledTag(boolean enabledTag) {
        this.enabledTag = enabledTag;
    }

    public int getTeachChannel() {
        return teachChannel;
    }

    /**
     * No constants here define enrollStatus values; it is stored and returned as given.
     */
    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public boolean isHasImGroup() {
        return hasImGroup;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public ExamSeason getExamSeason() {
        return examSeason;
    }

    public long getLectureId() {
        return lectureId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public boolean isEnabledTag() {
        return enabledTag;
    }

    public ArrayList<EpisodeSet> getEpisodeSets() {
        return episodeSets;
    }

    public QqGroupEntity getQqGroup() {
        return qqGroup;
    }

    public boolean isNeedAgreement() {
        return needAgreement;
    }

    public boolean isHasUserFormBeforeOrder() {
        return hasUserFormBeforeOrder;
    }

    public boolean isHasUserFormAfterOrder() {
        return hasUserFormAfterOrder;
    }

    public boolean isHasUserLectureExercise() {
        return hasUserLectureExercise;
    }

    /**
     * Carries a QQ group id and separate keys for Android and iOS. The class does not choose
     * between the two keys.
     */
    public static class QqGroupEntity extends BaseData {
        private String qqGroupId;
        private String androidKey;
        private String iosKey;

        public void setQqGroupId(String qqGroupId) {
            this.qqGroupId = qqGroupId;
        }

        public void setAndroidKey(String androidKey) {
            this.androidKey = androidKey;
        }

        public void setIosKey(String iosKey) {
            this.iosKey = iosKey;
        }

        public String getQqGroupId() {
            return qqGroupId;
        }

        public String getAndroidKey() {
            return androidKey;
        }

        public String getIosKey() {
            return iosKey;
        }
    }

    public WechatGroup getWechatGroup() {
        return wechatGroup;
    }

    public void setWechatGroup(WechatGroup wechatGroup) {
        this.wechatGroup = wechatGroup;
    }

    /**
     * The work-WeChat group holds only a mini-program URL.
     */
    public static class WechatGroup extends BaseData {
        private String wxMiniUrl;

        public String getWxMiniUrl() {
            return wxMiniUrl;
        }

        public void setWxMiniUrl(String wxMiniUrl) {
            this.wxMiniUrl = wxMiniUrl;
        }
    }

    /**
     * groupType is declared after the nested classes. No constants in this class define its
     * values.
     */
    private int groupType;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
