/*
 * Binds the nine views of the forecast screen from its inflated layout and clears them again on
 * unbind, following the ButterKnife Unbinder contract.
 */
package com.vallenix.android.module.vip_lecture.home.forecast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLectureForecastActivity_ViewBinding implements Unbinder {
    
    /**
     * Holds the activity from construction until unbind, and is null after that.
     */
    private VIPLectureForecastActivity target;
    
    /**
     * Each lookup is required. A missing id or a view of another type raises an error naming the
     * field, so the layout ids must match these lines.
     */
    public VIPLectureForecastActivity_ViewBinding(VIPLectureForecastActivity target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.forecastView = Utils.findRequiredViewAsType(source, R.id.forecast, "field 'forecastView'", TextView.class);
        target.initForecastView = Utils.findRequiredViewAsType(source, R.id.init_forecast, "field 'initForecastView'", TextView.class);
        target.forecastDeltaIconView = Utils.findRequiredViewAsType(source, R.id.forecast_delta_icon, "field 'forecastDeltaIconView'", ImageView.class);
        target.forecastDeltaView = Utils.findRequiredViewAsType(source, R.id.forecast_delta, "field 'forecastDeltaView'", TextView.class);
        target.forecastContainer = Utils.findRequiredViewAsType(source, R.id.forecast_container, "field 'forecastContainer'", ViewGroup.class);
        target.weeklyRecyclerView = Utils.findRequiredViewAsType(source, R.id.weekly_recycler_view, "field 'weeklyRecyclerView'", RecyclerView.class);
        target.yearView = Utils.findRequiredViewAsType(source, R.id.year, "field 'yearView'", TextView.class);
    }
    

    @Override
    public void unbind() {
        VIPLectureForecastActivity target = this.target;
        // Unbinding twice throws because the first call clears target. Nulling each field
        // afterwards drops the activity's references to its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.contentContainer = null;
        target.forecastView = null;
        target.initForecastView = null;
        target.forecastDeltaIconView = null;
        target.forecastDeltaView = null;
        target.forecastContainer = null;
        target.weeklyRecyclerView = null;
        target.yearView = null;
    }
}
