/*
 * Shows an answer's diagnosis as two labelled UBB blocks, advantages and issues, each built by
 * joining a string array. setContent hides a block and its label when the joined text is empty.
 * The divider is shown only when both blocks have text. Subclasses can swap the layout through
 * getLayoutId, as long as the new layout keeps every id that is bound here.
 */
package com.vallenix.android.question.common.ui.shenlun.my_answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;

import unnamed.StringUtils;

public class ShenlunMyAnswerDiagnoseView extends FbLinearLayout {
    @BindView(R.id.issue_label)
    TextView issueLabelView;
    @BindView(R.id.issue)
    UbbView issueUbbView;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.advantage_label)
    TextView advantageLabelView;
    @BindView(R.id.advantage)
    UbbView advantageUbbView;

    public ShenlunMyAnswerDiagnoseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShenlunMyAnswerDiagnoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunMyAnswerDiagnoseView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context,
                        LayoutInflater
                                inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Inflation must come before ButterKnife.bind, because binding looks up the annotated ids
        // inside this view. getLayoutId lets a subclass choose which layout is inflated.
        inflater.inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
        // Both UBB blocks get an indent of 2, applied once here after the views are bound.
        advantageUbbView.setIndent(2);
        issueUbbView.setIndent(2);
    }

    public void setContent(String[] advantages, String[] issues) {
        advantageUbbView.setVisibility(VISIBLE);
        issueUbbView.setVisibility(VISIBLE);
        String advantage = StringUtils.join(advantages);
        // With empty advantage text, the label and the block are hidden, and setUbb is not called.
        if (StringUtils.isEmpty(advantage)) {
            advantageLabelView.setVisibility(View.GONE);
            advantageUbbView.setVisibility(View.GONE);
        } else {
            advantageLabelView.setVisibility(View.VISIBLE);
            advantageUbbView.setVisibility(View.VISIBLE);
            advantageUbbView.setUbb(advantage);
        }
        String issue = StringUtils.join(issues);
        if (StringUtils.isEmpty(issue)) {
            dividerView.setVisibility(View.GONE);
            issueLabelView.setVisibility(View.GONE);
            issueUbbView.setVisibility(View.GONE);
        } else {
            // The divider separates the two blocks, so it needs advantages as well as issues. For
            // example, empty advantages with issues "x" show the issue label and block, while the
            // divider stays GONE.
            dividerView.setVisibility(StringUtils.isEmpty(advantage) ? View.GONE : View.VISIBLE);
            issueLabelView.setVisibility(View.VISIBLE);
            issueUbbView.setVisibility(View.VISIBLE);
            issueUbbView.setUbb(issue);
        }
    }

    protected int getLayoutId() {
        return R.layout.shenlun_my_answer_diagnose_view;
    }
}
