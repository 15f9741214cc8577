/*
 * Binds the report activity's list and title bar. The constructor finds each required view by id
 * in the source view, casts it and assigns it to the activity field. unbind nulls both fields and
 * drops the activity reference.
 */
package com.vallenix.android.module.kaoyan.reciteword.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.reciteword.R;

import butterknife.internal.Utils;

public class WordReportActivity_ViewBinding implements Unbinder {
  private WordReportActivity target;

  @UiThread
  public WordReportActivity_ViewBinding(WordReportActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WordReportActivity target = this.target;
    // Unbinding twice throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
  }
}
