/*
 * Binds a SelectableItem to one title TextView. bind copies the title, selected and enabled state
 * and installs a click handler. updateSelected refreshes only the selected flag, so a selection
 * change needs no full rebind. Each click goes first to handleClick from the superclass and is
 * then reported to the analytics click tracker.
 */
package com.vallenix.android.one_to_one.ui.selectable.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.one_to_one.R;

import unnamed.SelectableItem;
import unnamed.SelectableViewHolder;

public class TextViewHolder extends SelectableViewHolder {
    @BindView(R.id.title)
    TextView titleView;

    public TextViewHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        // titleView stays null until this runs, so both bind and updateSelected depend on the
        // injection done here.
        ButterKnife.bind(this, itemView);
    }

    public void bind(final SelectableItem entity, final Listener listener) {
        titleView.setText(entity.getTitle());
        titleView.setSelected(entity.isSelected());
        titleView.setEnabled(entity.isEnable());
        titleView.setOnClickListener(v -> onItemClick(entity, listener, v));
    }

    private void onItemClick(SelectableItem entity, Listener listener, View v) {
        handleClick(entity, listener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void updateSelected(SelectableItem entity) {
        titleView.setSelected(entity.isSelected());
    }
}
