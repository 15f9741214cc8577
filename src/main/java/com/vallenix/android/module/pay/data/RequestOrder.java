/*
 * Builds the request body for buying a product. create turns a Product and an optional
 * DiscountInfo into one Item plus fee, coupon and dealer fields, and setters add the address,
 * agreement, source and other extras. equals compares the fees, the address, the agreement flag,
 * the coupon id and the items as an unordered collection, and hashCode stays in step with it. An
 * Item identifies a line by content type, product id and quantity.
 */
package com.vallenix.android.module.pay.data;

import android.text.TextUtils;

import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;

public class RequestOrder extends BaseData implements Serializable {

    /**
     * create takes it from the DiscountInfo's coupon; it stays null when there is no discount info
     * or no coupon.
     */
    private String couponId;

    private String dealerCode;

    private List<Item> contents;

    /**
     * 用户应该支付的费用
     */
    private float payFee;

    /**
     * 来源
     */
    @SerializedName("fb_source")
    private String source;

    /**
     * 商品的总价格
     */
    private float totalFee;

    /**
     * 是否提交协议
     */
    private boolean signAgreement;

    /**
     * Zero unless setUserAddressId is called, and it is part of equals.
     */
    private int userAddressId;

    /**
     * business context
     */
    private String bizContext;

    /**
     * user签收的协议列表
     */
    private List<Long> userSignedAgreementIds;

    private long userEarnestId;

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setContents(List<Item> contents) {
        this.contents = contents;
    }

    public void setPayFee(float payFee) {
        this.payFee = payFee;
    }

    public float getPayFee() {
        return payFee;
    }

    /**
     * Returns the float total widened to double. The widening is exact, so comparing it in equals
     * against another order's float field still matches.
     */
    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public void setSignAgreement(boolean signAgreement) {
        this.signAgreement = signAgreement;
    }

    public void setUserAddressId(int userAddressId) {
        this.userAddressId = userAddressId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getBizContext() {
        return bizContext;
    }

    public void setBizContext(String bizContext) {
        this.bizContext = bizContext;
    }

    public List<Long> getUserSignedAgreementIds() {
        return userSignedAgreementIds;
    }

    public void setUserSignedAgreementIds(List<Long> userSignedAgreementIds) {
        this.userSignedAgreementIds = userSignedAgreementIds;
    }

    public void setUserEarnestId(long userEarnestId) {
        this.userEarnestId = userEarnestId;
    }

    public long getUserEarnestId() {
        return userEarnestId;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public List<Item> getContents() {
        return contents;
    }

    /**
     * Without discount info, the fees come from the product's price and pay price, and the
     * quantity is one.
     */
    public static RequestOrder create(Product product) {
        return create(product, null, 1);
    }

    public static RequestOrder create(Product product, DiscountInfo discountInfo) {
        return create(product, discountInfo, 1);
    }

    public static RequestOrder create(Product product, DiscountInfo discountInfo, int quantity) {
        return create(product, discountInfo, quantity, null);
    }

    /**
     * affiliatedItems is attached only when it is non-empty, so an empty list leaves the item's
     * field null.
     */
    public static RequestOrder create(Product product, DiscountInfo discountInfo, int quantity, List<Item> affiliatedItems) {
        RequestOrder requestOrder = new RequestOrder();
        Item item = new Item(product.getContentType(), product.getProductId(), quantity);
        if (!CollectionUtils.isEmpty(affiliatedItems)) {
            item.setAffiliatedItems(affiliatedItems);
        }
        // singletonList is fixed-size, so adding through getContents throws
        // UnsupportedOperationException unless setContents has replaced the list.
        requestOrder.contents = Collections.singletonList(item);
        // With discount info, both fees are copied from the discount breakdown instead of the
        // product, so a coupon's effect shows in payFee.
        if (null != discountInfo) {
            if (discountInfo.getUserCoupon() != null) {
                requestOrder.couponId = discountInfo.getUserCoupon().getCouponId();
            }
            // The invitation code becomes the dealer code even when it is null.
            requestOrder.dealerCode = discountInfo.getInvitationCode();
            requestOrder.totalFee = discountInfo.totalFee;
            requestOrder.payFee = discountInfo.payFee;

            if (null != discountInfo.userCoupon) {
                requestOrder.couponId = discountInfo.getUserCoupon().getCouponId();
            }
            requestOrder.dealerCode = discountInfo.getInvitationCode();
        } else {
            // For example, a product priced 99 with a pay price of 79 gives totalFee 99, payFee 79
            // and no coupon id.
            requestOrder.totalFee = product.getPrice();
            requestOrder.payFee = product.getPayPrice();
        }

        return requestOrder;
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a RequestOrder, null included, is unequal before the identity check
        // is reached.
        if (!(obj instanceof RequestOrder)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        RequestOrder requestOrder = (RequestOrder) obj;
        // Fees are compared with ==, so 0.0 equals -0.0, and two distinct orders with NaN fees are
        // unequal. dealerCode, source, bizContext, the signed agreement ids and the earnest id are
        // not compared.
        boolean basicItemsEqual = requestOrder.getPayFee() == this.payFee
                && requestOrder.getTotalFee() == this.totalFee
                && (requestOrder.userAddressId == this.userAddressId)
                && (requestOrder.signAgreement == this.signAgreement)
                && TextUtils.equals(requestOrder.couponId, this.couponId)
                ;
        if (!basicItemsEqual) {
            return false;
        }
        // A null list and an empty list both count as empty, so they compare equal to each other.
        if (CollectionUtils2.isEmpty(requestOrder.contents) && CollectionUtils2.isEmpty(this.contents)) {
            return true;
        }
        if (CollectionUtils2.isNotEmpty(requestOrder.contents) && CollectionUtils2.isEmpty(this.contents)) {
            return false;
        }
        if (CollectionUtils2.isEmpty(requestOrder.contents) && CollectionUtils2.isNotEmpty(this.contents)) {
            return false;
        }

        // The sizes must match, and every item of the other order must be found in this one
        // through Item.equals. For example, [A, B] equals [B, A].
        if (requestOrder.contents.size() != this.contents.size()) {
            return false;
        }
        for (Item item : requestOrder.contents) {
            if (!this.contents.contains(item)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only what equals compares. Contents add just their size, as equals matches them
        // regardless of order; zero fees hash alike so 0.0 and -0.0 agree.
        int result = payFee == 0f ? 0 : Float.floatToIntBits(payFee);
        result = 31 * result + (totalFee == 0f ? 0 : Float.floatToIntBits(totalFee));
        result = 31 * result + userAddressId;
        result = 31 * result + (signAgreement ? 1 : 0);
        result = 31 * result + (couponId == null ? 0 : couponId.hashCode());
        result = 31 * result + (contents == null ? 0 : contents.size());
        return result;
    }

    /**
     * One order line: a content type, a product id, a quantity, and optional affiliated items.
     */
    public static class Item extends BaseData implements Serializable {

        public static final int TYPE_KE = 0;
        public static final int TYPE_BOOK = 1;
        public static final int TYPE_SHENLUN = 2;
        public static final int TYPE_KE_SET = 3;
        public static final int TYPE_EXTRA_INCODE = 4;
        public static final int TYPE_RECHARGE = 5;
        public static final int TYPE_INTERVIEW = 6;
        public static final int TYPE_GROUPON = 7;
        public static final int TYPE_MEMBER = 8;
        public static final int TYPE_POINT = 9;
        public static final int TYPE_INTERVIEW_REMARK = 10;
        public static final int TYPE_EBOOK = 18;


        private int contentType;

        /**
         * Serialized and read under the JSON name id instead of productId.
         */
        @SerializedName(value = "id")
        private long productId;

        private int quantity;

        private List<Item> affiliatedItems;

        public Item() {
        }

        public Item(int contentType, long productId, int quantity) {
            this.contentType = contentType;
            this.productId = productId;
            this.quantity = quantity;
        }

        public long getProductId() {
            return productId;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public List<Item> getAffiliatedItems() {
            return affiliatedItems;
        }

        public void setAffiliatedItems(List<Item> affiliatedItems) {
            this.affiliatedItems = affiliatedItems;
        }

        @Override
        public int hashCode() {
            // Packs the three compared fields into one value: content type shifted left 10, plus
            // quantity shifted left 8, plus product id, cut down to an int. For example, type 1,
            // quantity 2 and id 5 give 1024 + 512 + 5 = 1541. Different lines can share a hash,
            // and equals then tells them apart.
            return (int) ((contentType << 10) + (quantity << 8) + (productId));
        }

        @Override
        public boolean equals(Object obj) {
            // affiliatedItems is not compared, so lines that differ only in their attached items
            // are equal.
            if (!(obj instanceof RequestOrder.Item)) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            RequestOrder.Item item = (RequestOrder.Item) obj;
            return item.contentType == this.contentType
                    && item.quantity == this.quantity
                    && item.productId == this.productId;
        }
    }
}
