/*
 * Shows a plain list of strings in an AlertDialog and passes the chosen item to a caller's click
 * listener. showPicker must be called to supply the items and the listener, because they live only
 * in instance fields and are not saved with the fragment. The lifecycle overrides forward
 * visibility, resume and view creation to the Sensors Data analytics helper.
 */
package com.vallenix.android.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ListPickerDialog extends DialogFragment {
    String tag = "listPicker";
    String[] items;
    DialogInterface.OnClickListener listener;

    /**
     * The dialog is shown under the fixed tag "listPicker". Items and listener stay in plain
     * fields, not in fragment arguments.
     */
    public void showPicker(final String[] items, final FragmentManager fm, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.listener = listener;

        show(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Re-created by the system (a rotation, a restored process) without showPicker: the items
        // and the listener are gone, so the picker closes instead of showing empty.
        if (items == null) {
            dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The listener's which argument is the index of the tapped entry in items.
        builder.setItems(items, listener);
        return builder.create();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each override first calls super, then reports the event to the analytics helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
