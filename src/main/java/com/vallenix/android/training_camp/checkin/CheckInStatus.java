/*
 * A check-in summary model with day counters, a today flag, share texts, and today's and
 * tomorrow's rewards. It also stores a product id and a course that Gson may leave unset. setInfo
 * fills those two only where they are still missing, so callers can attach context after parsing
 * without overwriting values the response supplied.
 */
package com.vallenix.android.training_camp.checkin;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;

public class CheckInStatus extends BaseData {

    private int productId;
    private String tiCourse;

    private int maxCheckInDay;
    private int checkInDays;
    private int currentDays;
    private boolean checkInToday;
    private String shareContent;
    private String shareTitle;
    private String shareExplain;
    private String shareButton;
    private String shareIcon;
    private CheckInData.CheckInReward todayCheckInAward;
    private CheckInData.CheckInReward tomorrowCheckInAward;

    public String getTiCourse() {
        return tiCourse;
    }

    /**
     * Only unset values are filled. For example, a parsed productId of 0 becomes 42 after
     * setInfo(42, "x"), while a parsed 7 stays 7. An empty tiCourse is replaced in the same way.
     * Repeated calls therefore keep the first values that were set.
     */
    public void setInfo(int productId, String tiCourse) {
        if (this.productId <= 0) {
            this.productId = productId;
        }
        if (TextUtils.isEmpty(this.tiCourse)) {
            this.tiCourse = tiCourse;
        }
    }

    public int getMaxCheckInDay() {
        return maxCheckInDay;
    }

    public int getCheckInDays() {
        return checkInDays;
    }

    public int getCurrentDays() {
        return currentDays;
    }

    public CheckInData.CheckInReward getTodayCheckInAward() {
        return todayCheckInAward;
    }

    public CheckInData.CheckInReward getTomorrowCheckInAward() {
        return tomorrowCheckInAward;
    }

    public int getProductId() {
        return productId;
    }

    public boolean isCheckInToday() {
        return checkInToday;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareExplain() {
        return shareExplain;
    }

    public String getShareButton() {
        return shareButton;
    }
}
