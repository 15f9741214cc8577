/*
 * Wires a TitleComponent's six view fields by looking each id up in the source view, casting where
 * a field needs a specific type, and clears them again on unbind. Every lookup is required, so a
 * missing id or wrong view type fails at construction with an error naming the field.
 */
package com.vallenix.android.zixi.bszx.room;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;
import com.vallenix.android.zixi.bszx.R;

import butterknife.internal.Utils;

public class TitleComponent_ViewBinding implements Unbinder {
  private TitleComponent target;

  public TitleComponent_ViewBinding(TitleComponent target, View source) {
    this.target = target;

    target.titleBgView =
        Utils.findRequiredViewAsType(source, R.id.room_title_bg, "field 'titleBgView'", RoundCornerButton.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.room_title, "field 'titleView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.room_time, "field 'timeView'", TextView.class);
    target.closeView = Utils.findRequiredView(source, R.id.room_close, "field 'closeView'");
    target.stepArea = Utils.findRequiredView(source, R.id.room_step_area, "field 'stepArea'");
    target.stepBtn = Utils.findRequiredView(source, R.id.room_step_bg, "field 'stepBtn'");
  }

  @Override
  public void unbind() {
    TitleComponent target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw instead of silently repeating.
    this.target = null;

    target.titleBgView = null;
    target.titleView = null;
    target.timeView = null;
    target.closeView = null;
    target.stepArea = null;
    target.stepBtn = null;
  }
}
