/*
 * Classifies a question by an int category code, meant to be one of the six CATEGORY_ constants,
 * together with a free-form module string.
 */
package com.vallenix.android.business.question.data.accessory.cet;

import com.vallenix.android.business.question.data.accessory.Accessory;

public class QuestionTypeAccessory extends Accessory {
    /**听力*/
    public static final int CATEGORY_LISTEN = 1;
    /**完型填空*/
    public static final int CATEGORY_FILL_WORD = 2;
    /**长篇阅读*/
    public static final int CATEGORY_LONG_READIND = 3;
    /**仔细阅读*/
    public static final int CATEGORY_CAREFUL_READING = 4;
    /**翻译*/
    public static final int CATEGORY_TRANSLATE = 5;
    /**写作*/
    public static final int CATEGORY_WRITE = 6;

    /**
     * Nothing restricts the range, so values outside 1 to 6, including the unset default 0, pass
     * through unchanged.
     */
    private int category;

    private String module;

    public int getCategory() {
        return category;
    }

    public String getModule() {
        return module;
    }
}
