/*
 * A checked text view used as an on/off switch. A click toggles it and logs the click with the
 * Sensors Data tracker. turnOn, turnOff and toggle all go through the overridden setChecked, which
 * tells the listener only when the state really changes.
 */
package com.vallenix.android.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SwitchView extends AppCompatCheckedTextView {
    SwitchListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.switch_blue);
        setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        toggle();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    public void turnOn() {
        setChecked(true);
    }

    public void turnOff() {
        setChecked(false);
    }

    @Override
    public void toggle() {
        // Goes through the overridden setChecked, so toggles from clicks also reach the listener.
        setChecked(!isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        // When the value is unchanged, both the state change and the callback are skipped, so
        // turnOn on a switch that is already on stays silent.
        boolean changed = checked != isChecked();
        if (!changed) return;
        super.setChecked(checked);
        if (listener != null) {
            // Reports the state read back after super.setChecked, not the argument itself.
            listener.onSwitch(isChecked());
        }
    }

    public interface SwitchListener {
        void onSwitch(boolean isOn);
    }
}
