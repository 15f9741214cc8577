/*
 * A checkable text option whose background drawable depends on its option type and, for true/false
 * options, on its position. A click toggles the checked state, refreshes the background and then
 * notifies the registered CheckedChangeListener, while setChoose changes the state from code
 * without notifying anyone.
 */
package com.vallenix.android.gwy.question.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.gwy.question.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BlackToastUtils;

public class ScanOptionButton extends AppCompatCheckedTextView {
    private OptionType optionType;
    private int index;
    private CheckedChangeListener listener;

    public ScanOptionButton(Context context) {
        super(context);
        init();
    }

    public ScanOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanOptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColorStateList(R.color.selector_text_option_button));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                updateBackground();
                // The listener is optional; it runs after toggle, so it receives the new checked
                // state.
                if (listener != null) {
                    listener.onCheckedChanged(ScanOptionButton.this, isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Used for setting state from code: it updates the checked state and background but skips the
     * listener.
     */
    public void setChoose(boolean checked) {
        super.setChecked(checked);
        updateBackground();
    }

    /**
     * Multi and single types each have one selector, and true/false uses the true selector for
     * index 0 and the false one otherwise; when no type matches, the id stays 0, which removes the
     * background.
     */
    private void updateBackground() {
        int resId = 0;
        if (optionType == OptionType.MULTI) {

            resId = R.drawable.selector_option_btn_multi_scan;
        } else if (optionType == OptionType.SINGLE) {

            resId = R.drawable.selector_option_btn_single_scan;
        } else if (optionType == OptionType.TRUE_OR_FALSE) {
            resId = index == 0 ? R.drawable.selector_option_btn_true_scan : R.drawable.selector_option_btn_false_scan;
        }
        setBackgroundResource(resId);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(ScanOptionButton button, boolean checked);
    }
}
