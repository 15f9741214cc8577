/*
 * The three option styles, plain constants with no fields or values.
 */
package com.vallenix.android.business.question.data;

/**
 * 选项的样式：单选、多选、判断
 */
public enum OptionType {
    SINGLE,
    MULTI,
    TRUE_OR_FALSE
}
