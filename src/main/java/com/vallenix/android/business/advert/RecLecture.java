/*
 * Holds one recommended lecture or small-window advert as plain data, with text, addresses, image
 * references, colours and an ordering key. Every field is private and has only a getter, so
 * nothing in this class changes a value once the object exists. Two colour values are start/end
 * pairs held in the nested GradientColor, and the other colours are single strings.
 */
package com.vallenix.android.business.advert;

import com.vallenix.android.common.data.BaseData;

/**
 * 一条推荐课程/小窗广告：文案、跳转地址、曝光上报地址与配色。颜色为不带 # 的十六进制串。
 */
public class RecLecture extends BaseData {

    private long id;
    private String title;
    private String desc;
    private String url;
    /**
     * This is the exposure reporting address, kept separate from url, which is where a tap leads.
     */
    private String logUrl;
    private String corner;
    private String bgImg;
    private String arrowImg;
    private String titleTextColor;
    private String descTextColor;
    private String cornerTextColor;
    /**
     * The background and the corner tag each take a start and end colour pair rather than one
     * colour string like the text colours above.
     */
    private GradientColor bgColor;
    private GradientColor cornerBgColor;
    /**
     * This is the ordering key read by getOrdinal, and the class itself does no sorting.
     */
    private int ordinal;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getCorner() {
        return corner;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getArrowImg() {
        return arrowImg;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getDescTextColor() {
        return descTextColor;
    }

    public String getCornerTextColor() {
        return cornerTextColor;
    }

    public GradientColor getBgColor() {
        return bgColor;
    }

    public GradientColor getCornerBgColor() {
        return cornerBgColor;
    }

    /** 排序用，大的在前 */
    public int getOrdinal() {
        return ordinal;
    }

    /**
     * 渐变的起止颜色
     */
    public static class GradientColor extends BaseData {
        /**
         * Both ends use the same hex form as the text colour strings, and either getter returns
         * null if the value was never filled.
         */
        private String startColor;
        private String endColor;

        public String getStartColor() {
            return startColor;
        }

        public String getEndColor() {
            return endColor;
        }
    }
}
