/*
 * Binds the drill fragment's own views on top of the base room fragment's binding. The superclass
 * constructor binds the shared views first, and then the drill-specific views are looked up in the
 * same source view and stored in the target.
 */
package com.vallenix.android.module.zixi.gridroom.drill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.base.RoomBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class DrillRoomFragment_ViewBinding extends RoomBaseFragment_ViewBinding {
  private DrillRoomFragment target;

  public DrillRoomFragment_ViewBinding(DrillRoomFragment target, View source) {
    super(target, source);

    this.target = target;

    target.startEarly = Utils.findRequiredViewAsType(source, R.id.start_early, "field 'startEarly'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    // bottomWrapper is typed as ViewGroup, while inputWrapper is kept as a plain View.
    target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.video_bar_wrapper, "field 'bottomWrapper'", ViewGroup.class);
    target.inputWrapper = Utils.findRequiredView(source, R.id.input_wrapper, "field 'inputWrapper'");
  }
}
