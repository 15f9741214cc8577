/*
 * Looks up the eleven views that EnrollItemView reads from its inflated item layout and releases
 * them again. Each lookup goes through findRequiredView or findRequiredViewAsType, which fail at
 * once if the id is absent, and the typed form also fails if the view is not of the expected
 * class. The item layout must therefore hold every id used here, with the listed types. unbind
 * nulls every field, so the view must not be bound with item data afterwards, and a second unbind
 * is rejected.
 */
package com.vallenix.android.gwy.mkds.enroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkds.R;

import butterknife.internal.Utils;

public class EnrollItemView_ViewBinding implements Unbinder {
    private EnrollItemView target;

    public EnrollItemView_ViewBinding(EnrollItemView target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.mkds_title, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.mkds_time, "field 'timeView'", TextView.class);
        target.enrollCountView = Utils.findRequiredViewAsType(source, R.id.mkds_count, "field 'enrollCountView'", TextView.class);
        target.actionBtn = Utils.findRequiredViewAsType(source, R.id.mkds_submit, "field 'actionBtn'", TextView.class);
        // The only untyped lookup, because infoContainer is read as a plain View to set its top
        // margin.
        target.infoContainer = Utils.findRequiredView(source, R.id.mkds_info_container, "field 'infoContainer'");
        target.alarmGroup = Utils.findRequiredViewAsType(source, R.id.mkds_alarm_group, "field 'alarmGroup'", Group.class);
        target.alarmAddView = Utils.findRequiredViewAsType(source, R.id.mkds_alarm_text, "field 'alarmAddView'", TextView.class);
        target.positionGroup = Utils.findRequiredViewAsType(source, R.id.mkds_position_group, "field 'positionGroup'", Group.class);
        target.positionView = Utils.findRequiredViewAsType(source, R.id.mkds_position, "field 'positionView'", TextView.class);
        // The dashed divider must be a ViewGroup in the layout, or the typed lookup fails.
        target.advertDivider = Utils.findRequiredViewAsType(source, R.id.divider_dash, "field 'advertDivider'", ViewGroup.class);
        target.advertView = Utils.findRequiredViewAsType(source, R.id.mkds_advert, "field 'advertView'", ImageView.class);
    }

    @Override
    public void unbind() {
        EnrollItemView target = this.target;
        // target is nulled on the first unbind, so a repeated call fails here rather than clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these fields are cleared, any bindWithActions, bindStatus or bindPosition call on
        // the view would meet null fields.
        target.titleView = null;
        target.timeView = null;
        target.enrollCountView = null;
        target.actionBtn = null;
        target.infoContainer = null;
        target.alarmGroup = null;
        target.alarmAddView = null;
        target.positionGroup = null;
        target.positionView = null;
        target.advertDivider = null;
        target.advertView = null;
    }
}
