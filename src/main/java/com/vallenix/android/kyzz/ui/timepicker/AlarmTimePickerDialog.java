/*
 * Dialog fragment whose arguments, built by newBundle, carry a reminder's id, enabled flag, hour,
 * minute and ring choice. createDialog adds a 24-hour TimePicker and a ring checkbox to the base
 * dialog's content, seeded from those arguments. OK passes the id and enabled flag through
 * unchanged, along with the picked time and the checkbox state, to AlarmScheduler.onSave, and then
 * runs the base click handling.
 */
package com.vallenix.android.kyzz.ui.timepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.alarm.AlarmScheduler;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;

/**
 * Sets a practice reminder's time and whether it rings. OK keeps it (id -1 adds a new one) and
 * then tells the screen, as the dialog's button click.
 */
public class AlarmTimePickerDialog extends AlertDialogFragment {

    private TimePicker timePicker;
    private CheckBox ringView;

    /**
     * The keys written here are the ones createDialog and onPositiveClick read back, so any
     * renamed key must change in all three places.
     */
    public static Bundle newBundle(int id, boolean enable, int hour, int minute, boolean ring) {
        Bundle args = new Bundle();
        args.putInt("alarm_id", id);
        args.putBoolean("enable", enable);
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        args.putBoolean("ring", ring);
        return args;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.alarm_set_time);
    }

    @Override
    public Dialog createDialog(Bundle state) {
        Dialog dialog = super.createDialog(state);
        Bundle args = getArguments();
        ViewGroup content = dialog.findViewById(R.id.dialog_content);
        timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        timePicker.setHour(args.getInt("hour"));
        timePicker.setMinute(args.getInt("minute"));
        ringView = new CheckBox(getActivity());
        ringView.setText(R.string.alarm_ring);
        ringView.setChecked(args.getBoolean("ring"));
        // Inserted at child positions 2 and 3 of the base content, which must already have at
        // least two children; addView with an index past the child count throws.
        content.addView(timePicker, 2);
        content.addView(ringView, 3);
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        Bundle args = getArguments();
        // The hour and minute come from the picker, not the arguments, so the user's edits are
        // what is saved.
        AlarmScheduler.getInstance().onSave(args.getInt("alarm_id"), args.getBoolean("enable"),
                timePicker.getHour(), timePicker.getMinute(), ringView.isChecked());
        // Saving happens before the base handling, so the scheduler already holds the reminder
        // when the screen hears of the click.
        super.onPositiveClick();
    }
}
