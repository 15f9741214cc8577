/*
 * Gson-mapped check-in state for one camp product: days checked in, the per-day reward list,
 * make-up card count, rules text, today's day number, the user and message-box texts. Derived
 * getters find today's and tomorrow's rewards by comparing each reward's day with todayDay, and
 * isCheckInToday builds on the first of these. Nested classes model a day's reward with its status
 * constants, the material attached to it, and share texts.
 */
package com.vallenix.android.module.kaoyan.training.checkin;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.data.CampUser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils2;

public class CheckInData extends BaseData {
    /**
     * The JSON key "clockDays" is mapped onto this field, so renaming the field does not change
     * parsing.
     */
    @SerializedName("clockDays")
    private int checkInDays;
    /**
     * Comes from "clocks"; it may be null when the key is absent, which the lookup methods treat
     * as no rewards.
     */
    @SerializedName("clocks")
    private List<CheckInReward> checkInRewardDatas;
    /**
     * Number of make-up cards left. KYCampCheckInActivity refuses to check in an overdue day
     * (status -1) when this is zero or less.
     */
    private int fillCard;
    private String rules;
    /**
     * Day number of today, matched against CheckInReward.day to pick today's and tomorrow's
     * entries.
     */
    private int todayDay;
    private String tiCourse;
    private int productId;
    @SerializedName("clockUserVO")
    private CampUser userVO;
    private boolean canPopClockMsgBox;
    private String clockMsgBoxTitle;
    private String clockMsgBoxSubTitle;
    /**
     * Declared as FinalCheckInReward for parsing, but getFinalAward exposes it as its base type
     * CheckInReward.
     */
    private FinalCheckInReward finalAward;
    private boolean canGetWelfare;
    private String shareUrl;
    private List<Integer> pushTypes;

    public int getCheckInDays() {
        return checkInDays;
    }

    public CheckInReward getFinalAward() {
        return finalAward;
    }

    public List<CheckInReward> getCheckInRewardDatas() {
        return checkInRewardDatas;
    }

    public List<Integer> getPushTypes() {
        return pushTypes;
    }

    public int getFillCard() {
        return fillCard;
    }

    public int getTodayDay() {
        return todayDay;
    }

    public String getRules() {
        return rules;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Linear scan that returns the first reward whose day equals todayDay. It returns null when
     * the list is null, empty or has no match; e.g. todayDay 3 with days [1,2,3,4] returns the
     * day-3 entry.
     */
    public CheckInReward getTodayCheckInAward() {
        CheckInReward rewardData = null;
        if (CollectionUtils2.isNotEmpty(checkInRewardDatas)) {
            for (CheckInReward checkInReward : checkInRewardDatas) {
                if (checkInReward.day == todayDay) {
                    rewardData = checkInReward;
                    break;
                }
            }
        }
        return rewardData;
    }

    /**
     * Same scan for todayDay + 1, so todayDay 3 returns the day-4 entry. It returns null when no
     * entry has the next day, as on the last listed day.
     */
    public CheckInReward getTomorrowCheckInAward() {
        CheckInReward rewardData = null;
        if (CollectionUtils2.isNotEmpty(checkInRewardDatas)) {
            for (CheckInReward checkInReward : checkInRewardDatas) {
                if (checkInReward.day == todayDay + 1) {
                    rewardData = checkInReward;
                    break;
                }
            }
        }
        return rewardData;
    }

    /**
     * True only when today's reward exists and its status is STATUS_CLOCKED.
     */
    public boolean isCheckInToday() {
        final CheckInReward todayCheckInAward = getTodayCheckInAward();
        return todayCheckInAward != null && todayCheckInAward.status == CheckInReward.STATUS_CLOCKED;
    }

    public String getTiCourse() {
        return tiCourse;
    }

    public void setTiCourse(String tiCourse) {
        this.tiCourse = tiCourse;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public CampUser getUserVO() {
        return userVO;
    }

    public void setUserVO(CampUser userVO) {
        this.userVO = userVO;
    }

    public boolean isCanPopClockMsgBox() {
        return canPopClockMsgBox;
    }

    /**
     * Returns "" in place of the stored title when CollectionUtils2 reports it empty, so callers
     * receive a non-null string.
     */
    public String getClockMsgBoxTitle() {
        return CollectionUtils2.isEmpty(clockMsgBoxTitle) ? "" : clockMsgBoxTitle;
    }

    public String getClockMsgBoxSubTitle() {
        return CollectionUtils2.isEmpty(clockMsgBoxSubTitle) ? "" : clockMsgBoxSubTitle;
    }

    public boolean isCanGetWelfare() {
        return canGetWelfare;
    }

    public void setCanGetWelfare(boolean canGetWelfare) {
        this.canGetWelfare = canGetWelfare;
    }

    /**
     * Adds nothing to CheckInReward; it only gives the finalAward field its own declared type.
     */
    public static class FinalCheckInReward extends CheckInReward {
    }

    /**
     * One day in the check-in list: its day number, status, attached material, type and share URL.
     */
    public static class CheckInReward extends BaseData {
        /**
         * Values for status. An overdue day that was not checked in (-1) can only be checked in
         * with a make-up card; only STATUS_CLOCKED lets the activity open the reward dialog.
         */
        public static final int STATUS_OVERTIME_NOT_CLOCK = -1;
        public static final int STATUS_TIME_NOT_CLOCK = 0;
        public static final int STATUS_CLOCKED = 1; // 已打卡
        public static final int STATUS_NOT_OPEN = 2; // 未开放

        public static final int TYPE_PDF = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_MEMBER = 3;
        public static final int TYPE_FB_COIN = 4;
        public static final int TYPE_EBOOK = 5;

        /**
         * Day number compared with CheckInData.todayDay and sent to the server when checking in.
         */
        private int day;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private MaterialInfo materialAward;

        public MaterialInfo getMaterialAward() {
            return materialAward;
        }

        /**
         * Falls back to "" when the reward has no material attached.
         */
        public String getTitle() {
            return materialAward == null ? "" : materialAward.getName();
        }

        private int checkInType;

        public int getCheckInType() {
            return checkInType;
        }

        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }


    }

    /**
     * Material attached to a reward: display name, download URL, material type (compared with
     * TYPE_PDF and TYPE_WORD) and size.
     */
    public static class MaterialInfo extends BaseData {
        public static final int TYPE_PDF = 1;
        public static final int TYPE_WORD = 2;
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        private int materialType;

        public int getMaterialType() {
            return materialType;
        }

        private int size;

        public int getSize() {
            return size;
        }
    }


    /**
     * Share texts: icon, title, explanation and button label, each returned as parsed.
     */
    public static class ShareCombine extends BaseData {
        private String shareIcon;
        private String shareTitle;
        private String shareExplain;
        private String shareButton;


        public String getShareIcon() {
            return shareIcon;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareExplain() {
            return shareExplain;
        }

        public String getShareButton() {
            return shareButton;
        }
    }
}
