/*
 * A bar with two buttons, solution_all and solution_wrong, whose labels, click listeners and
 * content descriptions are all set in one setButtons call. setEnabled passes the flag to both
 * buttons. Disabling the right button also removes it from the layout, while the left one stays
 * visible.
 */
package com.vallenix.android.question.common.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

import unnamed.CollectionUtils2;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public class SolutionBar extends FbLinearLayout {

    public SolutionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionBar(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflates the bar's layout into this view. Every findViewById lookup below depends on the
        // two button ids this layout provides.
        ViewUtils.inflateView(this, R.layout.report_solution_bar_view);
    }

    public void setButtonListeners(OnClickListener leftBtnListener, OnClickListener rightBtnListener) {
        // Fills both buttons with fixed default labels. Callers that need other text call
        // setButtons directly.
        setButtons("全部解析", "错题解析", leftBtnListener, rightBtnListener);
    }

    public void setButtons(String leftText, String rightText, OnClickListener leftListener, OnClickListener rightListener) {
        // Each content description is derived from the same label text through CollectionUtils2,
        // so a label and its accessibility text change together.
        new ViewBinder(this)
                .setText(R.id.solution_all, leftText)
                .setOnClickListener(R.id.solution_all, leftListener)
                .setText(R.id.solution_wrong, rightText)
                .setOnClickListener(R.id.solution_wrong, rightListener)
                .setContentDescription(R.id.solution_all, CollectionUtils2.getDescription(leftText))
                .setContentDescription(R.id.solution_wrong, CollectionUtils2.getDescription(rightText));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The bar's own enabled flag is set first, and then each button is set separately. The
        // right button's helper also changes its visibility.
        setLeftEnable(enabled);
        setRightEnable(enabled);
    }

    public void setLeftEnable(boolean enabled) {
        findViewById(R.id.solution_all).setEnabled(enabled);
    }

    public void setRightEnable(boolean enabled) {
        findViewById(R.id.solution_wrong).setEnabled(enabled);
        // A disabled right button becomes GONE, so it stops taking up space in the bar. Enabling
        // it shows it again.
        findViewById(R.id.solution_wrong).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public TextView getLeftBtn() {
        // The cast relies on solution_all being a TextView in the inflated layout. The right
        // button is returned as a plain View.
        return (TextView) findViewById(R.id.solution_all);
    }

    public View getRightBtn() {
        return findViewById(R.id.solution_wrong);
    }
    
}
