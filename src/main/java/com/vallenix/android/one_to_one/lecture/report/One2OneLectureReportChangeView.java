/*
 * Small badge showing a signed change as an arrow plus a magnitude with its unit. init inflates
 * the layout into this view and binds its three child views, so showChange works only after init
 * has run.
 */
package com.vallenix.android.one_to_one.lecture.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.one_to_one.R;

import java.text.DecimalFormat;

public class One2OneLectureReportChangeView extends FbLinearLayout {
    public One2OneLectureReportChangeView(Context context) {
        super(context);
    }

    public One2OneLectureReportChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public One2OneLectureReportChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.change_icon)
    ImageView changeIconView;
    @BindView(R.id.change_text)
    TextView changeTextView;
    @BindView(R.id.change_text_unit)
    TextView changeTextUnitView;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.o2o_lecture_report_change_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Zero and positive changes use the red background and up arrow, negative ones the blue
     * background and down arrow. The text is the absolute value with at most one decimal and no
     * trailing zero; for example, -3.26 shows "3.3" and 12.0 shows "12".
     */
    public void showChange(float change, String changeUnit) {
        setBackgroundResource(change >= 0 ? R.drawable.o2o_lecture_report_popup_red : R.drawable.o2o_lecture_report_popup_blue);
        changeIconView.setImageResource(change >= 0 ? R.drawable.o2o_lecture_report_popup_up : R.drawable.o2o_lecture_report_popup_down);
        changeTextView.setText(new DecimalFormat("#.#").format(Math.abs(change)));
        changeTextUnitView.setText(changeUnit);
    }
}
