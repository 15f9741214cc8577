package com.vallenix.android.ke.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner of nations (ethnic groups) for the offline-class registration form.
 */
public class NationSpinner extends AppCompatSpinner {

    private final List<String> nations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public NationSpinner(Context context) {
        super(context);
        init(context);
    }

    public NationSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, nations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void setData(List<String> data) {
        nations.clear();
        if (data != null) {
            nations.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the given nation; a name not in the list leaves the selection as it is.
     */
    public void setSelected(String nation) {
        int position = nations.indexOf(nation);
        if (position >= 0) {
            setSelection(position);
        }
    }

    /**
     * The chosen nation, or null when the list is empty.
     */
    public String getCurrSelected() {
        int position = getSelectedItemPosition();
        return position >= 0 && position < nations.size() ? nations.get(position) : null;
    }
}
