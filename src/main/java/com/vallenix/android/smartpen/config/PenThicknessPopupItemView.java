/*
 * Thickness option for a popup list, built from an inflated layout with a highlight background and
 * a name label. It implements the raw SelectableOption type, so option data goes in and out as
 * Object and is cast to Pen.PenThickness. A tap toggles the local selected flag and notifies the
 * listener if one is set. The highlight and text colour change only when bindThickness runs,
 * either directly or through setChecked or setOptionSelected.
 */
package com.vallenix.android.smartpen.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.smartpen.R;
import com.vallenix.android.smartpen.manager.Pen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.OptionSelectHelper;
import unnamed.ViewUtils;

public class PenThicknessPopupItemView extends FbFrameLayout implements OptionSelectHelper.SelectableOption  {
    private boolean selected;
    private Pen.PenThickness optionData;
    private OptionSelectHelper.BooleanStateListener selectListener;

    public PenThicknessPopupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PenThicknessPopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PenThicknessPopupItemView(Context context) {
        super(context);
    }

    /**
     * Set by init. bindThickness dereferences both, so it must not run before init has inflated
     * the layout.
     */
    View background;
    TextView nameView;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        ViewUtils.inflateView(this, R.layout.smartpen_config_popup_thickness_item);

        background = findViewById(R.id.thickness_bg);
        nameView = (TextView) findViewById(R.id.thickness_name);

        setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        selected = !selected;
        // Unlike the other option views, this one tolerates having no listener: the tap still
        // toggles the flag.
        if (selectListener != null) {
            selectListener.onStateChanged(selected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void setChecked(boolean checked) {
        bindThickness(optionData, checked);
    }

    @Override
    public void setSelectListener(OptionSelectHelper.BooleanStateListener listener) {
        selectListener = listener;
    }

    @Override
    public boolean isChecked() {
        return selected;
    }

    public Pen.PenThickness getThickness() {
        return optionData;
    }

    public void bindThickness(Pen.PenThickness thickness, boolean checked) {
        selected = checked;
        optionData = thickness;

        if (checked) {
            background.setVisibility(View.VISIBLE);
            nameView.setTextColor(0xff3c464f);
        } else {
            // INVISIBLE rather than GONE keeps the highlight's space in the layout, so the item
            // does not change size between states.
            background.setVisibility(View.INVISIBLE);
            nameView.setTextColor(0xffbfc3c7);
        }

        nameView.setText(thickness.desc);
    }

    @Override
    public void setOptionSelected(Object option, boolean checked) {
        // Any option that is not a Pen.PenThickness fails this cast with ClassCastException.
        bindThickness((Pen.PenThickness) option, checked);
    }

    @Override
    public Object getOptionData() {
        return getThickness();
    }
}
