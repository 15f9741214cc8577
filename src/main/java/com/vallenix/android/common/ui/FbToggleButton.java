/*
 * Button built from an inflated layout with a text view, which keeps its own checked state. A
 * click toggles it according to the mode. Each change refreshes the drawable state, recolors the
 * text and then tells the listener. onCreateDrawableState adds the enabled and checked flags, so
 * state-based backgrounds and the optional text color list follow the button's state.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.UiHelper;

/**
 * 支持check/radiobutton语意的toggle button
 */
public class FbToggleButton extends FbRelativeLayout {

    /**
     * 14 sp in pixels, computed once when the class loads.
     */
    private static final int DEFAULT_TEXT_SIZE = UiHelper.spToPx(14);
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#6C6C6C");
    /**
     * One-entry state arrays that are merged into the drawable state.
     */
    private static final int[] ENABLED_STATE = new int[]{android.R.attr.state_enabled};
    private static final int[] CHECKED_STATE = new int[]{android.R.attr.state_checked};
    private ColorStateList textColorStateList;
    /**
     * In radio mode, decides whether clicking an already checked button unchecks it.
     */
    private boolean allowUnselectInRadioMode = false;

    /**
     * 选中状态变化监听器
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FbToggleButton toggleButton, boolean isChecked);
    }

    /**
     * 两种模式，check box模式，用户可随意关闭toggle button，radio button模式，
     * toggle button一次只能有一个被选中，修改此值还需要将所有同级的其他toggle button都修改一次，如果不在外部修改，
     * 则其他的button选中状态会不互斥
     */
    public enum Mode {
        CHECK_BOX,
        RADIO_BUTTON
    }

    private OnCheckedChangeListener checkedChangeListener;
    /**
     * toggle button 的模式
     */
    private Mode mode = Mode.CHECK_BOX;
    /**
     * 按钮是否被选中
     */
    private boolean checked = false;

    public FbToggleButton(Context context) {
        super(context);
    }

    public FbToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FbToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(CharSequence text) {
        getTextView().setText(text);
    }

    public void setTextColor(int color) {
        getTextView().setTextColor(color);
    }
    
    private TextView getTextView() {
        // Looks the view up each time, so it needs the layout inflated in init.
        return (TextView) findViewById(R.id.text);
    }
    
    public void setChecked(boolean isCheck) {
        // Notifies the listener even when the value does not change.
        updateChecked(isCheck);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button also stops being clickable.
        if (enabled) {
            setClickable(true);
        } else {
            setClickable(false);
        }
        // The drawable state must be refreshed first, because updateTextColor reads it.
        refreshDrawableState();
        updateTextColor();
    }

    public boolean isChecked() {
        return checked;
    }

    private void toggle() {
        updateChecked(!checked);
    }

    /**
     * Shared by programmatic changes and clicks. The listener hears about the change only after
     * the state and color are updated.
     */
    private void updateChecked(boolean isCheck) {
        checked = isCheck;
        refreshDrawableState();
        updateTextColor();
        notifyCheckedChanged();
    }
    
    private void notifyCheckedChanged() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }
    
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (isEnabled() && isChecked()) {
            // The extra slots make room for the states merged below, because mergeDrawableStates
            // writes into the array the parent returned.
            drawableState = super.onCreateDrawableState(extraSpace + 2);
            mergeDrawableStates(drawableState, ENABLED_STATE);
            mergeDrawableStates(drawableState, CHECKED_STATE);
        } else if (isEnabled()) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, ENABLED_STATE);
        } else if (isChecked()) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, CHECKED_STATE);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }
    
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_toggle_button, this);

        // The text size falls back to 14 sp when the attribute is absent.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FbToggleButton, 0, 0);
        UiHelper.setTextSizeInPixels(getTextView(), a.getDimension(R.styleable.FbToggleButton_toggleButtonTextSize, DEFAULT_TEXT_SIZE));
        if (a.hasValue(R.styleable.FbToggleButton_toggleButtonTextColor)) {
            int textColor = a.getColor(R.styleable.FbToggleButton_toggleButtonTextColor, DEFAULT_TEXT_COLOR);
            getTextView().setTextColor(textColor);
        }
        // A color state list takes over from the fixed color and is applied again on each state
        // change.
        if (a.hasValue(R.styleable.FbToggleButton_toggleButtonTextColorStateList)) {
            textColorStateList = a.getColorStateList(R.styleable.FbToggleButton_toggleButtonTextColorStateList);
            updateTextColor();
        }
        if (a.hasValue(R.styleable.FbToggleButton_toggleButtonTextStyle)) {
            int textStyleId = a.getResourceId(R.styleable.FbToggleButton_toggleButtonTextStyle, -1);
            // Applied after the size and colors, so any of those the style defines replace the
            // values set above.
            getTextView().setTextAppearance(getContext(), textStyleId);
        }
        a.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check box mode always toggles. Radio mode toggles an unchecked button, and
                // unchecks a checked one only when that is allowed.
                if (isEnabled()) {
                    if (mode == Mode.CHECK_BOX) {
                        toggle();
                    } else {
                        // 不允许取消选中时，已选中的情况下不需要做操作
                        if (isAllowUnselectInRadioMode() || !isChecked()) {
                            toggle();
                        }
                    }
                }
                // The click is reported to the analytics helper whether or not the enabled check
                // passed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public boolean isAllowUnselectInRadioMode() {
        return allowUnselectInRadioMode;
    }

    public void setSupportUnselectInRadioMode(boolean allowUnselectInRadioMode) {
        this.allowUnselectInRadioMode = allowUnselectInRadioMode;
    }

    public void setTextAppearance(int textStyleId) {
        getTextView().setTextAppearance(getContext(), textStyleId);
    }

    private void updateTextColor() {
        if (textColorStateList != null) {
            // Picks the color for the current drawable state, or DEFAULT_TEXT_COLOR when no entry
            // matches.
            int textColor = textColorStateList.getColorForState(getDrawableState(), DEFAULT_TEXT_COLOR);
            getTextView().setTextColor(textColor);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

}
