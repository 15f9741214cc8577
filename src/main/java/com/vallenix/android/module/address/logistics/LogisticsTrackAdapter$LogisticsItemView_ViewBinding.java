/*
 * Fills the time and step-text fields of a LogisticsTrackAdapter.LogisticsItemView from its
 * inflated content and releases them on unbind. A lookup throws if an id is missing or the view
 * has another type, and a second unbind throws because target is already cleared.
 */
package com.vallenix.android.module.address.logistics;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.address.R;

import butterknife.internal.Utils;

public class LogisticsTrackAdapter$LogisticsItemView_ViewBinding implements Unbinder {
   private LogisticsTrackAdapter.LogisticsItemView target;

   public LogisticsTrackAdapter$LogisticsItemView_ViewBinding(LogisticsTrackAdapter.LogisticsItemView target, View source) {
      this.target = target;
      target.timeView = Utils.findRequiredViewAsType(source, R.id.logistics_time, "field 'timeView'", TextView.class);
      target.stepInfoView = Utils.findRequiredViewAsType(source, R.id.logistics_step_info, "field 'stepInfoView'", TextView.class);
   }

   public void unbind() {
      LogisticsTrackAdapter.LogisticsItemView target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.timeView = null;
         target.stepInfoView = null;
      }
   }
}
