/*
 * A LinearLayout whose content comes from the report_math_title_view layout, inflated through
 * ViewUtils.inflateView with itself as parent in the constructor; it adds no behavior of its own.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vallenix.android.gwy.question.R;

import unnamed.ViewUtils;

public class TitleView extends LinearLayout {

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtils.inflateView(this, R.layout.report_math_title_view);
    }


}
