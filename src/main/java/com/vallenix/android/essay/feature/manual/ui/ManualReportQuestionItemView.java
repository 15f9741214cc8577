/*
 * A list item view that inflates the question item layout into itself, uses a selector background,
 * and looks up its title and description text views by id.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;

public class ManualReportQuestionItemView extends FbLinearLayout {

    private TextView questionTitleView;
    private TextView questionDescView;

    public ManualReportQuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ManualReportQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualReportQuestionItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The two-argument inflate attaches the layout to this view, so the layout's root becomes
        // a child of it.
        inflater.inflate(R.layout.essay_report_question_item_view, this);
        setBackgroundResource(R.drawable.selector_list_item_bg);
        // Both fields are assigned only here, and nothing in this class sets their text.
        questionTitleView = (TextView) findViewById(R.id.question_title);
        questionDescView = (TextView) findViewById(R.id.question_desc);
    }
}
