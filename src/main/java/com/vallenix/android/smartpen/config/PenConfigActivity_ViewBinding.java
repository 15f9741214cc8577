/*
 * Fills each @BindView field of PenConfigActivity from the given root view, and later releases the
 * binding.
 */
package com.vallenix.android.smartpen.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.smartpen.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class PenConfigActivity_ViewBinding implements Unbinder {
  private PenConfigActivity target;

  public PenConfigActivity_ViewBinding(PenConfigActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has a different type,
    // naming the field in the message. A layout missing any of these seven ids therefore fails
    // here, not later with a null field.
    target.aliasView = Utils.findRequiredViewAsType(source, R.id.config_alias, "field 'aliasView'", TextView.class);
    target.macAddressView = Utils.findRequiredViewAsType(source, R.id.config_address, "field 'macAddressView'", TextView.class);
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.config_battery, "field 'batteryView'", TextView.class);
    target.thicknessGroupView = Utils.findRequiredViewAsType(source, R.id.config_thickness, "field 'thicknessGroupView'", ViewGroup.class);
    target.colorGroupView = Utils.findRequiredViewAsType(source, R.id.config_color, "field 'colorGroupView'", ViewGroup.class);
    target.twinkView = Utils.findRequiredViewAsType(source, R.id.twinkle, "field 'twinkView'", RoundCornerButton.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteView'", RoundCornerButton.class);
  }

  @Override
  public void unbind() {
    // Only drops the reference to the activity. Its view fields keep their values, and a second
    // call has no further effect.
    target = null;
  }
}
