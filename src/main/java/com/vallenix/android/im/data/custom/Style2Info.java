/*
 * Describes a message card with a title, a list of description lines of any length and one styled
 * button. The button has text, a text colour, start and end gradient colours, a link and a
 * response type.
 */
package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class Style2Info extends BaseData {

    /**
     * 标题
     */
    private String title;
    /**
     * 文字描述，数量不固定
     */
    private List<String> descList;
    /**
     * 按钮文字
     */
    private String btnText;
    /**
     * 按钮，文字颜色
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
     * 按钮，跳转url
     */
    private String btnUrl;
    /**
     * 按钮响应事件
     */
    private int btnType;

    public String getTitle() {
        return title;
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
     * No constants in this class name the values of btnType.
     */
    public int getBtnType() {
        return btnType;
    }

    /**
     * Returns the list as stored, so it may be null or empty and callers must cope with any number
     * of lines.
     */
    public List<String> getDescList() {
        return descList;
    }
}
