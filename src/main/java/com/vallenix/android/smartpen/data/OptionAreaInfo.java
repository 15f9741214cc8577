package com.vallenix.android.smartpen.data;

/**
 * 单个选项区域: one option of an option group, with its index in the group.
 */
public class OptionAreaInfo extends PageAreaInfo {

    public int optionIndex;
}
