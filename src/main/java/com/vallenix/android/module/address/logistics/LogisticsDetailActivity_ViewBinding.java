/*
 * Binds the error text, list and progress bar of LogisticsDetailActivity to its fields by id in
 * the given root view, and clears them again on unbind.
 */
package com.vallenix.android.module.address.logistics;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.address.R;

import butterknife.internal.Utils;

public class LogisticsDetailActivity_ViewBinding implements Unbinder {
   private LogisticsDetailActivity target;

   /**
    * Each lookup throws if the id is absent from source or the view has another type.
    */
   public LogisticsDetailActivity_ViewBinding(LogisticsDetailActivity target, View source) {
      this.target = target;
      target.errorMessageView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessageView'", TextView.class);
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
      target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
   }

   public void unbind() {
      LogisticsDetailActivity target = this.target;
      // Calling unbind twice throws, because the first call cleared target.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.errorMessageView = null;
         target.recyclerView = null;
         target.loading = null;
      }
   }
}
