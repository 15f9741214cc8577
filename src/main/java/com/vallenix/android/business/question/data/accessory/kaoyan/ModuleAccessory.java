package com.vallenix.android.business.question.data.accessory.kaoyan;

import com.vallenix.android.business.question.data.accessory.Accessory;

public class ModuleAccessory extends Accessory {

    /**
     * 未知
     */
    public static final int MODULE_UNKOWN = 0;
    /**
     * 第1部分-英语知识运用
     */
    public static final int SECTION_I_USE_OF_ENGLISH = 1;
    /**
     * 第2部分-阅读理解-A节：选择题
     */
    public static final int SECTION_II_READING_COMPREHENSION_PART_A = 2;
    /**
     * 第2部分-阅读理解-B节：标题匹配
     */
    public static final int SECTION_II_READING_COMPREHENSION_PART_B_SUBHEADINGS = 3;
    /**
     * 第2部分-阅读理解-B节：信息匹配
     */
    public static final int SECTION_II_READING_COMPREHENSION_PART_B_MATCHING_INFOMATION = 4;
    /**
     * 第2部分-阅读理解-B节：补全句子
     */
    public static final int SECTION_II_READING_COMPREHENSION_PART_B_FILLING_SENTENCES = 5;
    /**
     * 第2部分-阅读理解-B节：文段重组
     */
    public static final int SECTION_II_READING_COMPREHENSION_PART_B_REORGANIZING_PARAGRAHS = 6;
    /**
     * 第2部分-阅读理解-C节：新题型
     */
    public static final int SECTION_II_READING_COMPREHENSION_PART_C = 7;
    /**
     * 第3部分-翻译：英译汉
     */
    public static final int SECTION_III_TRANSLATION = 8;
    /**
     * 第3部分-写作: Part A(小作文)
     */
    public static final int SECTION_III_WRITING_PART_A = 9;
    /**
     * 第3部分-写作: Part B(大作文)
     */
    public static final int SECTION_III_WRITING_PART_B = 10;
    /**
     * 第4部分-写作: Part A(小作文)
     */
    public static final int SECTION_IV_WRITING_PART_A = 11;
    /**
     * 第4部分-写作: Part B(大作文)
     */
    public static final int SECTION_IV_WRITING_PART_B = 12;

    /**
     * An int field defaults to 0, so an accessory whose module was never set reports
     * MODULE_UNKOWN.
     */
    private int module;

    public int getModule() {
        return module;
    }
}
