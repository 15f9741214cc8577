/*
 * Text button that serves as one thickness option in a single-select group. It keeps its own
 * selected flag and Pen.PenThickness, and shows the thickness's desc as its label. It switches
 * between a blue filled look with white text and a transparent look with grey text.
 */
package com.vallenix.android.smartpen.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.smartpen.R;
import com.vallenix.android.smartpen.manager.Pen;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.OptionSelectHelper;

public class PenThicknessItemView extends RoundCornerButton implements OptionSelectHelper.SelectableOption<Pen.PenThickness> {
    private boolean selected;
    private Pen.PenThickness optionData;

    public PenThicknessItemView(Context context) {
        this(context, null);
    }

    public PenThicknessItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenThicknessItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Reuses the stored thickness, so setOptionSelected must have run once before the group
        // can check or uncheck this item.
        setOptionSelected(optionData, checked);
    }

    @Override
    public void setSelectListener(OptionSelectHelper.BooleanStateListener listener) {
        // A tap flips the flag and reports it without restyling; the look changes only when
        // setChecked or setOptionSelected runs.
        setOnClickListener(view -> {
            selected = !selected;
            listener.onStateChanged(selected);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public boolean isChecked() {
        return selected;
    }

    @Override
    public Pen.PenThickness getOptionData() {
        return optionData;
    }

    @Override
    public void setOptionSelected(Pen.PenThickness option, boolean checked) {
        selected = checked;
        optionData = option;

        if (checked) {
            withBackgroundColor(getResources().getColor(R.color.fb_blue));
            setTextColor(getResources().getColor(R.color.fb_white));
        } else {
            // A background colour of 0 is fully transparent, leaving only the grey label.
            withBackgroundColor(0);
            setTextColor(getResources().getColor(R.color.fb_gray));
        }

        setText(option.desc);
    }
}
