/*
 * A Gson model for the check-in page. It holds the daily rewards, a separate final reward, share
 * texts, the count of make-up cards and the FAQ explanation. ShareCombine groups the fields for
 * the share dialog. CheckInReward carries the integer status and type codes. FinalCheckInReward
 * adds nothing and exists so that instanceof checks can tell the final reward apart from daily
 * ones.
 */
package com.vallenix.android.training_camp.checkin;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CheckInData extends BaseData {

    private int userId;
    private int productId;
    private int courseId;
    private List<CheckInReward> checkInRewardDatas;
    /**
     * The field is declared as the subclass so Gson builds a FinalCheckInReward. The getter widens
     * it to the base type, and the activity's instanceof checks still see the subclass.
     */
    private FinalCheckInReward finalAward;
    private ShareCombine shareCombineDataVO;
    private String shareContent;
    private String finalShareContent;
    private String name;
    private int checkInDays;
    private int showStatus;
    private String explain;
    /**
     * This counts make-up cards. The activity refuses make-up check-ins when it is 0 or less.
     */
    private int complementSignedCardCount;

    public ShareCombine getShareCombineDataVO() {
        return shareCombineDataVO;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getFinalShareContent() {
        return finalShareContent;
    }

    public int getCheckInDays() {
        return checkInDays;
    }

    public String getExplain() {
        return explain;
    }

    public int getComplementSignedCardCount() {
        return complementSignedCardCount;
    }

    public CheckInReward getFinalAward() {
        return finalAward;
    }

    public List<CheckInReward> getCheckInRewardDatas() {
        return checkInRewardDatas;
    }

    /**
     * These values feed CheckInUtils.buildShareExtra together with the deep link.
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

    public static class CheckInReward extends BaseData {
        /**
         * Status codes. Only CHECKED allows the reward dialog. REGRET is the status that turns a
         * check-in into a make-up that uses a card.
         */
        public static final int STATUS_LOCKED = 0;
        public static final int STATUS_CHECKED = 1;
        public static final int STATUS_REGRET = -1;
        public static final int STATUS_UNLOCKED = -2;

        public static final int TYPE_PDF = 1;
        public static final int TYPE_IMAGE= 2;
        public static final int TYPE_MEMBER = 3;
        public static final int TYPE_FB_COIN = 4;
        public static final int TYPE_EBOOK = 5;


        private String title;
        private int day;
        private int status;
        private int checkInType;
        private int numContent;
        private String textContent;
        private String contentExplain;
        private String shareUrl;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The activity calls this after a successful check-in, before it reloads the data.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getCheckInType() {
            return checkInType;
        }

        public String getTitle() {
            return title;
        }

        public int getNumContent() {
            return numContent;
        }

        public String getTextContent() {
            return textContent;
        }

        public String getContentExplain() {
            return contentExplain;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    /**
     * An empty marker subclass; only its type matters.
     */
    public static class FinalCheckInReward extends CheckInData.CheckInReward {

    }
}
