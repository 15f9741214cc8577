/*
 * A single-choice option panel for true-or-false questions. It reports the TRUE_OR_FALSE option
 * type and replaces each option's text with one derived from its position alone.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.kyzz.util.UniAnswerUtils;

/**
 * 判断题的选项面板，和单选的区别只在选项类型和选项文本。
 */
public class TrueOrFalseOptionPanel extends SingleOptionPanel {

    public TrueOrFalseOptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TrueOrFalseOptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrueOrFalseOptionPanel(Context context) {
        super(context);
    }

    @Override
    protected OptionItem.OptionType getOptionType() {
        return OptionItem.OptionType.TRUE_OR_FALSE;
    }

    /**
     * The incoming text is ignored; the label depends only on pos.
     */
    @Override
    protected String normalizeOptionText(int pos, String text) {
        return UniAnswerUtils.normalizeTrueOrFalseOptionText(pos);
    }
}
