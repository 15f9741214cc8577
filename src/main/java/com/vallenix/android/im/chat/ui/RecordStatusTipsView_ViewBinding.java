/*
 * Looks up the three child views of a RecordStatusTipsView by id, assigns them to its
 * package-visible fields, and nulls those fields on unbind.
 */
package com.vallenix.android.im.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class RecordStatusTipsView_ViewBinding implements Unbinder {
  private RecordStatusTipsView target;

  public RecordStatusTipsView_ViewBinding(RecordStatusTipsView target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.recordingView = Utils.findRequiredViewAsType(source, R.id.status_recording, "field 'recordingView'", SVGAImageView.class);
    target.recordingTip = Utils.findRequiredViewAsType(source, R.id.status_recording_tip, "field 'recordingTip'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.status_cancel, "field 'cancelView'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordStatusTipsView target = this.target;
    // unbind works once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordingView = null;
    target.recordingTip = null;
    target.cancelView = null;
  }
}
