/*
 * Describes a message card with a title, up to three description lines each paired with its own
 * text colour, a QR image with its own link, and one button. The button has text, a text colour, a
 * link and a response type, but unlike the other card styles it has no gradient colours.
 */
package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;

public class Style3Info extends BaseData {

    /**
     * 标题
     */
    private String title;
    /**
     * desc1
     */
    private String desc1;
    /**
     * desc1 字体颜色
     */
    private String descTextColor1;
    /**
     * desc2
     */
    private String desc2;
    /**
     * desc2 字体颜色
     */
    private String descTextColor2;
    /**
     * desc3
     */
    private String desc3;
    /**
     * desc3 字体颜色
     */
    private String descTextColor3;
    /**
     * 二维码图片url
     */
    private String picUrl;
    /**
     * 二维码下载跳转url
     */
    private String picJumpUrl;
    /**
     * 按钮文字
     */
    private String btnText;
    /**
     * 按钮文字 颜色
     */
    private String btnTextColor;
    /**
     * 跳转url
     */
    private String btnUrl;
    /**
     * 响应事件
     */
    private int btnType;

    public String getTitle() {
        return title;
    }

    /**
     * desc1, desc2 and desc3 are fixed slots and each has its own colour getter; any slot may be
     * null, so callers check each one on its own.
     */
    public String getDesc1() {
        return desc1;
    }

    public String getDescTextColor1() {
        return descTextColor1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getDescTextColor2() {
        return descTextColor2;
    }

    public String getDesc3() {
        return desc3;
    }

    public String getDescTextColor3() {
        return descTextColor3;
    }

    /**
     * The image and its jump link are separate fields; the image can be shown with no link and the
     * link can be set with no image.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public String getPicJumpUrl() {
        return picJumpUrl;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    /**
     * Holds the button response code; no constants in this class name its values, and it defaults
     * to 0.
     */
    public int getBtnType() {
        return btnType;
    }
}
