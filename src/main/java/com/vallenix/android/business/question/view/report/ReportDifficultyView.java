/*
 * A layout that inflates report_difficulty_view, binds its TextView with ButterKnife, and shows a
 * difficulty value cut to one decimal place. setDifficulty needs init to have bound difficultyView
 * first.
 */
package com.vallenix.android.business.question.view.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.R;
import com.vallenix.android.common.ui.container.FbRelativeLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ReportDifficultyView extends FbRelativeLayout {
    @BindView(R.id.difficulty_view)
    TextView difficultyView;

    public ReportDifficultyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportDifficultyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDifficultyView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.report_difficulty_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * FLOOR truncates toward negative infinity instead of rounding. 3.79 shows as "3.7" and 4.0 as
     * "4.0", because the "0.0" pattern always keeps one decimal and a leading digit.
     */
    public void setDifficulty(double difficulty) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        difficultyView.setText(decimalFormat.format(difficulty));
    }
}
