/*
 * Models a lottery or coupon response whose payload and user-received payload arrive as raw JSON
 * and are decoded lazily by type. getPayloadObj turns payload into a ContentCoupon for TYPE_COUPON
 * or a LotteryPrize for TYPE_LOTTERY; getReceivePayload turns userReceivedPayload into a UserAward
 * only for TYPE_LOTTERY. Both cache their result in transient fields, which Gson skips, so the
 * decoded objects are never written back to JSON.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.address.data.Address;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import unnamed.CollectionUtils3;
import unnamed.JsonUtils3;

public class LotteryRsp extends BaseData {
    public static final int STATUS_INITIAL = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_ENDED = 2;
    public static final int STATUS_OPENING = 3;
    public static final int STATUS_OPENED = 4;

    public static final int TYPE_COUPON = 1;
    public static final int TYPE_LOTTERY = 2;

    /**
     * 实物
     */
    public static final int PRIZE_ENTITY_PRODUCT = 1;
    /**
     * 优惠券
     */
    public static final int PRIZE_COUPON = 2;
    /**
     * 会员
     */
    public static final int PRIZE_MEMBER = 3;
    /**
     * 积分
     */
    public static final int PRIZE_POINTS = 4;

    /**
     * Shape that getReceivePayload decodes from userReceivedPayload when type is TYPE_LOTTERY.
     */
    public static class UserAward extends BaseData {
        public boolean hasBingo;
        public int type;
        /**
         * 抽奖记录id
         */
        public int episodeLotteryId;

        private UserAwardDetail record;
    }
    public static class UserAwardDetail extends BaseData {
        public int prizeType;
        public int status;
        public long activityItemId;
        public boolean hasAddress;
        public String title;
        public int id;
        public long createdTime;
        public long confirmedTime;
        public long orderId;
    }
    /**
     * Shape that getPayloadObj decodes for TYPE_LOTTERY; prizeType takes one of the PRIZE_
     * constants above.
     */
    public static class LotteryPrize extends BaseData {
        /**
         * 奖品类型:
         * 1-实物-hasAddress，
         * 2-优惠券，couponPrize
         * 3-会员
         * 4-积分
         */
        public int prizeType;
        public boolean hasAddress;
        public String brief;
        public String title;
        public long activityItemId;
        public String tip;
        public int status;

        public int awardUserCount;

        public int quota;

        public CouponTemplate couponPrize;
    }
    /**
     * Shape that getPayloadObj decodes for TYPE_COUPON.
     */
    public static class ContentCoupon extends BaseData {
        // 当type=1, 优惠券
        @SerializedName("userCoupon")
        public Coupon coupon;
    }
    public int type;
    public JsonElement userReceivedPayload;
    /**
     * 如果type是2, 那么payload=抽奖奖品信息;
     * 如果type是1, 那么payload=优惠券信息
     */
    public JsonElement payload;

    public String brief;
    public String title;

    public transient Address mallingAddress;
    public boolean hasUserReceive;
    private transient Object payloadObj;
    /**
     * Returns Object, so callers must cast according to type; for example type 2 with a non-empty
     * payload gives a LotteryPrize.
     */
    public Object getPayloadObj() {
        // Only a non-null result is cached: an unknown type or empty payload leaves payloadObj
        // null, so the decode is tried again on each call.
        if (payloadObj != null)
            return payloadObj;

        if (CollectionUtils3.isNotEmpty(payload)) {
            switch (type) {
                case TYPE_COUPON:
                    payloadObj = JsonUtils3.fromJson(payload.toString(), ContentCoupon.class);
                    break;
                case TYPE_LOTTERY:
                    payloadObj = JsonUtils3.fromJson(payload.toString(), LotteryPrize.class);
                    break;
            }
        }

        return payloadObj;
    }

    private transient Object receivedObj;
    public Object getReceivePayload() {
        if (receivedObj != null)
            return receivedObj;

        // Any type other than TYPE_LOTTERY, including TYPE_COUPON, returns null here even when
        // userReceivedPayload is present.
        if (CollectionUtils3.isNotEmpty(userReceivedPayload)) {
            switch (type) {
                case TYPE_LOTTERY:
                    receivedObj = JsonUtils3.fromJson(userReceivedPayload.toString(), UserAward.class);
                    break;
            }
        }

        return receivedObj;
    }
}
