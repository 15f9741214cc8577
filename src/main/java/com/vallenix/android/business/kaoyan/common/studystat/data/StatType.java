/*
 * Study-stat categories with their backend number, display name, unit, action label and theme
 * color. Gson reads and writes each constant as its @SerializedName string, which equals its type,
 * while getType gives the same number as an int.
 */
package com.vallenix.android.business.kaoyan.common.studystat.data;

import com.google.gson.annotations.SerializedName;

public enum StatType {
    @SerializedName(value = "0")
    TOTAL(0, "总时长", "", "",0xFFC9CFDB),
    @SerializedName(value = "1")
    OTHERS(1, "其他", "", "",0xFF4DD5BA),

    @SerializedName(value = "2")
    LECTURE(2, "听课", "节", "课程",0xFF3C7CFC),
    @SerializedName(value = "3")
    QUESTION(3, "刷题", "道", "完成刷题",0xFFFE6440),

    @SerializedName(value = "4")
    WORD(4, "单词", "词", "单词背诵",0xFFF13A4D),
    @SerializedName(value = "5")
    RECITE(5, "背诵", "册", "必背考点",0xFFFFD640),

    @SerializedName(value = "6")
    LD_SENTENCE(6, "长难句", "句", "长难句学习",0xFF9A3CFF);

    StatType(int type, String typeName, String typeUnit, String typeActionName, int themeColor) {
        this.type = type;
        this.typeName = typeName;
        this.typeUnit = typeUnit;
        this.typeActionName = typeActionName;
        this.themeColor = themeColor;
    }

    // The value of backend api.
    private final int type;
    // Frontend use in app for display stat item name.
    private final String typeName;
    /**
     * typeUnit and typeActionName are empty for TOTAL and OTHERS, so code showing them must allow
     * blank text.
     */
    private final String typeUnit;
    private final String typeActionName;
    private final int themeColor;

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeUnit() {
        return typeUnit;
    }

    public String getTypeActionName() {
        return typeActionName;
    }

    public int getThemeColor() {
        return themeColor;
    }
}
