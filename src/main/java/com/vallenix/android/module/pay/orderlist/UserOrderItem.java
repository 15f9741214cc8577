/*
 * One product line of a UserOrder. It carries the title, quantity, amount paid, optional lecture
 * data, thumbnail and any attached extra products. isCanceled compares the status against
 * UserOrder.STATUS_CANCELED (-1), which matches the one status documented on the field.
 * UserOrder.items2ProductSet reads only the title and quantity from each item.
 */
package com.vallenix.android.module.pay.orderlist;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class UserOrderItem extends BaseData {

    /**
     * -1: '已取消',
     */
    private int status;
    private String contentTitle;
    private int quantity;               // 数量
    private float payFee;               // 支付金额

    /**
     * Course-product data; it is left null for items that carry none, and nothing here checks it.
     */
    private Lecture lectureSummary;     // 课程产品数据

    /**
     * This is an int code, whereas AffiliatedItem.contentType is a String, so the two cannot be
     * compared directly.
     */
    private int contentType;
    private String contentThumbUrl;
    private List<AffiliatedItem> affiliatedItems;       // 附属产品

    public Lecture getLectureSummary() {
        return lectureSummary;
    }

    public float getPayFee() {
        return payFee;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public boolean isCanceled() {
        return status == UserOrder.STATUS_CANCELED;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContentThumbUrl() {
        return contentThumbUrl;
    }

    public List<AffiliatedItem> getAffiliatedItems() {
        return affiliatedItems;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * An extra product attached to a line item, with its own fee, quantity and status. Unlike the
     * item itself, it exposes status only as a raw int, with no isCanceled helper.
     */
    public static class AffiliatedItem extends BaseData {

        private long contentId;
        private String contentType;
        private String contentTitle;
        private String contentThumbUrl;
        private long createdTime;
        private float payFee;
        private int quantity;
        private int status;

        public float getPayFee() {
            return payFee;
        }

        public int getQuantity() {
            return quantity;
        }

        public int getStatus() {
            return status;
        }

        public String getContentType() {
            return contentType;
        }

        public long getContentId() {
            return contentId;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getContentThumbUrl() {
            return contentThumbUrl;
        }

        public long getCreatedTime() {
            return createdTime;
        }
    }
}
