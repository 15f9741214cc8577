/*
 * Circular colour swatch that serves as one Pen.PenColor option in an OptionSelectHelper
 * single-select group. It paints the option's color_2 through PenColorView and reports taps to the
 * group's listener. The inherited selected flag holds the checked state that isChecked returns,
 * and onDraw uses the same flag to draw the ring.
 */
package com.vallenix.android.smartpen.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.smartpen.manager.Pen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.OptionSelectHelper;

/**
 * @see PenColorView
 */
public class PenColorItemView extends PenColorView implements OptionSelectHelper.SelectableOption<Pen.PenColor> {


    private Pen.PenColor optionData;

    public PenColorItemView(Context context) {
        super(context);
    }

    public PenColorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PenColorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reuses the stored colour, so setOptionSelected must have run once before the group can check
     * or uncheck this item.
     */
    @Override
    public void setChecked(boolean checked) {
        setOptionSelected(optionData, checked);
    }

    @Override
    public void setSelectListener(OptionSelectHelper.BooleanStateListener listener) {
        // A tap flips the flag and reports it, but it does not call setSelected, so the swatch
        // repaints only when setChecked or setOptionSelected runs.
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
    public Pen.PenColor getOptionData() {
        return optionData;
    }

    @Override
    public void setOptionSelected(Pen.PenColor option, boolean checked) {
        optionData = option;
        selected = checked;
        setColor(option.color_2);
        setSelected(checked);
    }
}
