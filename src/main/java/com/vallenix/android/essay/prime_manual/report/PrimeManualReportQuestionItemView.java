/*
 * A list row for one report question that inflates its layout into itself and keeps its title and
 * description text views. All three constructors pass straight to the parent. init receives the
 * inflater, does the inflating, finds the two text views and gives the row a selectable list-item
 * background.
 */
package com.vallenix.android.essay.prime_manual.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;

public class PrimeManualReportQuestionItemView extends FbLinearLayout {

    private TextView questionTitleView;
    private TextView questionDescView;

    public PrimeManualReportQuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrimeManualReportQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimeManualReportQuestionItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating with this view as root attaches the layout's views under it, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.essay_report_question_item_view, this);
        setBackgroundResource(R.drawable.selector_list_item_bg);
        questionTitleView = findViewById(R.id.question_title);
        questionDescView = findViewById(R.id.question_desc);
    }

}
