/*
 * Data holder for one group of membership products as returned by the sale-center request. It
 * carries display text, a banner image, a recommend flag with its wording, and the products in the
 * group. The fields are only read through getters, and nothing in this class sets them.
 */
package com.vallenix.android.module.vip.pay;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class MemberProductGroupInfo extends BaseData {
    // 商品分组id
    private int id;
    // 商品组标题
    private String title;
    // 商品组描述
    private String desc;
    // 商品组图标(banner图)
    private String bannerImage;
    // 是否推荐
    private boolean recommend;
    // 推荐说辞
    private String recommendDesc;
    // 商品内容
    private List<MemberProductInfo> contents;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    /**
     * Exposes the contents field under a different getter name.
     */
    public List<MemberProductInfo> getMemberContents() {
        return contents;
    }
}
