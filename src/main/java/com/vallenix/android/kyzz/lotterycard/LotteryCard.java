package com.vallenix.android.kyzz.lotterycard;

import com.vallenix.android.common.data.BaseData;

/**
 * The scratch card an exercise report may carry: its image, its kind (0 is a card without an
 * award) and what claiming or giving up its award takes.
 */
public class LotteryCard extends BaseData {

    private int type;
    private String imageId;
    private String applyUrl;
    private String token;
    private int awardId;

    public int getType() {
        return type;
    }

    public String getImageId() {
        return imageId;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public String getToken() {
        return token;
    }

    public int getAwardId() {
        return awardId;
    }
}
