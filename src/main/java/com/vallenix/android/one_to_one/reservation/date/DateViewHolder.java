/*
 * Renders one selectable day in a horizontal date list: bind fills the weekday and month-day
 * labels from the item's time, copies its selected flag onto the row view and installs a click
 * handler. A tap on an unselected day flips the flag and passes the day to the callback. A tap on
 * an already selected day only reaches the analytics tracker, so a day can't be deselected from
 * here.
 */
package com.vallenix.android.one_to_one.reservation.date;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.one_to_one.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;

import unnamed.Callback2;

public class DateViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.date_view)
    TextView dateView;
    @BindView(R.id.week_view)
    TextView weekView;

    public DateViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_date_item, parent, false));
    }

    DateViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Date data, Callback2<Date, Void> onDateSelected) {
        // Formats with the device's default locale, so the replace only changes the text where the
        // weekday name contains that literal.
        weekView.setText(new SimpleDateFormat("EEEE").format(data.getTime()).replace("星期", "周"));
        dateView.setText(new SimpleDateFormat("MM-dd").format(data.getTime()));
        itemView.setSelected(data.isSelected());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onDateClick(data, onDateSelected,v);
            }
        });
    }

    private void onDateClick(Date data, Callback2<Date, Void> onDateSelected,View view) {
        // Repeated taps on the same day never fire the callback again, because only an unselected
        // day changes state.
        if (!data.isSelected()) {
            toggleSelected(data);
            if (null != onDateSelected) {
                onDateSelected.apply(data);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void toggleSelected(Date data) {
        data.setSelected(!data.isSelected());
        itemView.setSelected(data.isSelected());
    }
}
