/*
 * Holds one check-in reward as read from JSON, with a nested MaterialInfo for the "material"
 * object. It declares status codes 0–2 and type codes 1–3 for callers to compare against; the
 * class never checks its own fields against them. Most fields are read-only, while ruleId and
 * redirectUrl also have setters.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class CheckInRewardData extends BaseData {
    /**
     * An int field missing from the JSON stays 0, which matches REWARD_STATUS_LOCKED.
     */
    public static final int REWARD_STATUS_LOCKED = 0;
    public static final int REWARD_STATUS_UNRECEIVED = 1;
    public static final int REWARD_STATUS_RECEIVED = 2;

    public static final int REWARD_TYPE_MATERIAL = 1;
    public static final int REWARD_TYPE_GIFT = 2;
    public static final int REWARD_TYPE_COUPON = 3;

    private int status;
    private String title;
    private String img;
    private String desc;
    private int peopleCnt;
    private String shareUrl;
    /**
     * Maps the JSON key "material" onto a field with a different name.
     */
    @SerializedName("material")
    private MaterialInfo materialInfo;
    private int ruleId;
    private int productSetId;
    private String ruleTitle;
    private String ruleDesc;
    private String redirectUrl;
    private int awardType;


    public String getRuleTitle() {
        return ruleTitle;
    }

    /**
     * Boxes the int field, so it never returns null; compare with equals or unbox before using ==.
     */
    public Integer getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getAwardType() {
        return awardType;
    }

    public int getProductSetId() {
        return productSetId;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public String getRuleDesc(){
        return ruleDesc;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public MaterialInfo getMaterialInfo() {
        return materialInfo;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Describes a downloadable material; TYPE_PDF and TYPE_WORD are the listed values for
     * materialType.
     */
    public static class MaterialInfo extends BaseData {
        public static final int TYPE_PDF = 1;
        public static final int TYPE_WORD = 2;

        private String name;
        private String url;
        private int materialType;
        /**
         * An integer size with no unit given here; it stays 0 when absent.
         */
        private int size;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getMaterialType() {
            return materialType;
        }

        public int getSize() {
            return size;
        }
    }
}
