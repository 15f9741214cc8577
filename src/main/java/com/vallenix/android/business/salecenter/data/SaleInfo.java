/*
 * Holds the sale fields shared by Product and GuideCenter.SaleCenter: a slogan, status, sales
 * count and limit, sale start and stop times, a title, a list price and a pay price, and a
 * customer-service configuration. Every field is public, so it can be written directly as well as
 * through the setters for title and prices. KeFuConfig and KefuInfo take some of their fields from
 * JSON keys with other names.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class SaleInfo extends BaseData {
    public String promotionSlogan;

    public int status;
    public int sales;
    public int salesLimit;
    public long startSaleTime;
    public long stopSaleTime;

    public String title;
    public float price;
    public float payPrice;

    public KeFuConfig keFuConfig;

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public int getStatus() {
        return status;
    }

    public int getSales() {
        return sales;
    }

    public int getSalesLimit() {
        return salesLimit;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public SaleInfo.KeFuConfig getKeFuConfig() {
        return keFuConfig;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPayPrice(float payPrice) {
        this.payPrice = payPrice;
    }

    // ----- inner class ---------------------------------------------------------------------------

    public static class KeFuConfig extends BaseData {
        /**
         * Filled from the JSON key contentName, and getTitle returns it; it is separate from the
         * outer SaleInfo.title.
         */
        @SerializedName("contentName")
        public String salesTitle;//销售名称
        public boolean hasWechatInstructor;//是否有微信辅导功能
        public boolean hasPhoneSupport;//是否有电话客服功能
        public boolean hasOnlineChat;//是否有在线咨询功能
        /**
         * Filled from the JSON key config.
         */
        @SerializedName("config")
        public KefuInfo kefuInfo;//该内容的客服配置信息

        public String getTitle() {
            return salesTitle;
        }
    }

    public static class KefuInfo extends BaseData {
        public int id;
        public String skillGroup;//技能组名称
        /**
         * Filled from the JSON key robotName.
         */
        @SerializedName("robotName")
        public String imAccount;//客服账号标识
        public String wechatInstructorUrl;//微信辅导链接
        public String phone;//电话辅导电话号码
    }
}
