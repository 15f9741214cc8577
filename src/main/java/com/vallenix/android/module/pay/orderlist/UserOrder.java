/*
 * Order model for the list screens. It holds the line items, logistics tracks, shipping address,
 * express summaries and point or adjust flags, plus an optional deposit payload. getStatusStr,
 * inProgress and canPay combine the plain status with the payload: for deposit orders the payload
 * is consulted first, and the order's own status and expiry time are the fallback.
 * items2ProductSet converts the items into the product sets used by the logistics code.
 */
package com.vallenix.android.module.pay.orderlist;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.module.address.logistics.data.ProductExpress;
import com.vallenix.android.module.pay.data.DiscountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.CollectionUtils2;

public class UserOrder extends BaseData {

    /**
     * STATUS_PAID is not matched by name in getStatusStr. Paid, and any other code not listed,
     * lands in the default branch.
     */
    public static final int STATUS_CANCELED = -1;
    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_PAID = 1;

    private long id;
    private float payFee;

    private int status;
    private long expiredTime;
    private long tradeTime;
    private long createdTime;

    private float couponFee;
    private float totalFee;

    private List<UserOrderItem> items;
    private EarnestOrderPayload payload;

    private int courseId;
    /**
     * transient keeps this out of Java serialization; it is set only through setKePrefix.
     */
    private transient String kePrefix;

    private List<OrderLogisticsTrack> logisticsTracks; // 物流列表
    private LogisticsItem logisticsInfo;
    private OrderAddress orderAddress;

    private boolean adjust;
    private boolean point;
    private int payPoint;
    public transient DiscountInfo.InstalmentInfo instalmentInfo;

    private ExpressInfo userExpressInfo;

    public transient List<DiscountInfo.ChannelInfo> payChannelInfo;

    public int getCourseId() {
        return courseId;
    }

    public String getKePrefix() {
        return kePrefix;
    }

    public void setKePrefix(String kePrefix) {
        this.kePrefix = kePrefix;
    }

    public void setLogisticsTracks(List<OrderLogisticsTrack> logisticsTracks) {
        this.logisticsTracks = logisticsTracks;
    }

    public List<UserOrderItem> getItems() {
        return items;
    }

    /**
     * Returns null rather than an empty list when CollectionUtils2.isEmpty reports no items.
     * Otherwise it builds one set per item, in item order, carrying only the title and quantity.
     */
    public List<ProductExpress.ProductSet> items2ProductSet() {
        if (CollectionUtils2.isEmpty(items)) {
            return null;
        }

        List<ProductExpress.ProductSet> sets = new ArrayList<>();
        for (UserOrderItem item : items) {
            sets.add(new ProductExpress.ProductSet(item.getContentTitle(), item.getQuantity()));
        }

        return sets;
    }

    public LogisticsItem getLogisticsInfo() {
        return logisticsInfo;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public List<OrderLogisticsTrack> getLogisticsTracks() {
        return logisticsTracks;
    }

    public long getId() {
        return id;
    }

    public float getPayFee() {
        return payFee;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * The float fields are widened to double here, so extra float rounding digits can appear in
     * the returned value.
     */
    public double getCouponFee() {
        return couponFee;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public int getPayPoint() {
        return payPoint;
    }

    public boolean isPoint() {
        return point;
    }

    public ExpressInfo getExpressInfo() {
        return userExpressInfo;
    }

    /**
     * For deposit orders, a non-empty payload label wins, and the order's expiredTime is passed as
     * its fallback deadline. Otherwise the label depends on the status. Canceled gives the
     * cancelled label. Unpaid shows either the expired label or a minutes-and-seconds countdown.
     * Everything else shows exchanged when point is set, adjusted when adjust is set, and paid
     * otherwise.
     */
    public String getStatusStr() {
        if (isEarnestOrder()) {
            String payloadStatusStr = getPayload().getStatusStr(getExpiredTime());
            if (!TextUtils.isEmpty(payloadStatusStr)) {
                return payloadStatusStr;
            }
        }

        int status = getStatus();
        switch (status) {
            case STATUS_CANCELED:
                return "订单取消";
            default:
                return isPoint() ? "兑换成功" : adjust ? "订单调整" : "支付成功";
            case STATUS_UNPAID: {
                if (System.currentTimeMillis() > getExpiredTime()) {
                    return "订单过期";
                }
                // Example: with 125000 ms left, min = 2, and seconds are taken from 125000 -
                // 120000 = 5000, giving "2分5秒". Note that only the seconds left after whole
                // minutes are used.
                long remainMillis = getExpiredTime() - System.currentTimeMillis();
                long min = TimeUnit.MILLISECONDS.toMinutes(remainMillis);
                long s = TimeUnit.MILLISECONDS.toSeconds(remainMillis - TimeUnit.MINUTES.toMillis(min));
                return String.format("未支付，%d分%d秒后订单自动取消", min, s);
            }
        }
    }

    public EarnestOrderPayload getPayload() {
        return payload;
    }

    /**
     * Unpaid orders always count as in progress. For deposit orders this also assumes the
     * payload's summary is present, and treats an unpaid final payment as in progress.
     */
    public boolean inProgress() {
        if (status == STATUS_UNPAID) {
            return true;
        }
        if (isEarnestOrder()) {
            // 定金订单的尾款待支付
            return payload.getUserEarnest().getFinalPayStatus() == EarnestOrderPayload.STATUS_NOT_PAID;
        }
        return false;
    }

    /**
     * Stricter than inProgress for deposit orders: the final payment must be unpaid and
     * payload.getFinalOrderId must also find an id.
     */
    public boolean canPay() {
        if (status == STATUS_UNPAID) {
            return true;
        }
        if (isEarnestOrder()) {
            if (payload.getUserEarnest().getFinalPayStatus() == EarnestOrderPayload.STATUS_NOT_PAID &&
                    payload.getFinalOrderId() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isEarnestOrder() {
        // Both a payload and the deposit type are required, so a payload of another type is
        // ignored by every status method here.
        return payload != null && payload.getType() == EarnestOrderPayload.TYPE_EARNEST_ORDER;
    }

    public static class OrderAddress extends BaseData {

        private String name;
        private String phone;
        private String province;
        private String city;
        private String county;
        private String address;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class OrderLogisticsTrack extends BaseData {

        private String context;
        private String ftime;
        private String time;

        public String getContext() {
            return context;
        }

        public String getFtime() {
            return ftime;
        }

        public String getTime() {
            return time;
        }
    }

    public static class ExpressInfo extends BaseData {

        private List<ProductSummary> productSetSummaries;

        public List<ProductSummary> getProductSummaries() {
            return productSetSummaries;
        }
    }

    /**
     * STATUS_CAN_UPDATE and STATUS_UPDATED are codes for the addressStatus field below.
     */
    public static class ProductSummary extends ProductExpress {
        public static final int STATUS_CAN_UPDATE = 1;
        public static final int STATUS_UPDATED = 2;

        private long expressProductSetId;
        private OrderAddress userExpressAddress;
        private int addressStatus;
        private String expressAddressTip;
        private String deliveryTip;
        private boolean hasExpressDetail;

        public long getExpressProductSetId() {
            return expressProductSetId;
        }

        public int getAddressStatus() {
            return addressStatus;
        }

        public OrderAddress getUserExpressAddress() {
            return userExpressAddress;
        }

        public String getExpressAddressTip() {
            return expressAddressTip;
        }

        public String getDeliveryTip() {
            return deliveryTip;
        }

        public boolean isHasExpressDetail() {
            return hasExpressDetail;
        }
    }
}
