/*
 * Describes a message card with a title, a leading icon and one button. The button text colour,
 * two gradient colours, a link and a response type are all read through getters.
 */
package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;

public class Style1Info extends BaseData {

    /**
     * 跳转
     */
    public static final int TYPE_JUMP = 1;
    /**
     * 回调
     */
    public static final int TYPE_CALLBACK = 2;

    /**
     * 标题
     */
    private String title;
    /**
     * 按钮文字
     */
    private String btnText;
    /**
     * 按钮文字颜色
     */
    private String btnTextColor;
    /**
     * 按钮背景渐变 start color
     */
    private String btnStartColor;
    /**
     * 按钮背景渐变 end color
     */
    private String btnEndColor;
    /**
     * icon图标
     */
    private String startIcon;
    /**
     * 跳转链接
     */
    private String btnUrl;
    /**
     * 按钮响应事件
     */
    private int btnType;

    public String getTitle() {
        return title;
    }

    /**
     * Colour fields in this class are plain strings; nothing here checks their format.
     */
    public String getStartIcon() {
        return startIcon;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public String getBtnStartColor() {
        return btnStartColor;
    }

    public String getBtnEndColor() {
        return btnEndColor;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    /**
     * Expected to equal TYPE_JUMP or TYPE_CALLBACK; the default of 0 matches neither, so callers
     * need a fallback branch.
     */
    public int getBtnType() {
        return btnType;
    }
}
