/*
 * Binds CramActivity's list, empty view and title by id, and wires the title and back button to
 * clickQuiz and clickBackView through debouncing click listeners. unbind nulls the three view
 * fields and may run only once.
 */
package com.vallenix.android.module.vip.cram.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CramActivity_ViewBinding implements Unbinder {
  private CramActivity target;

  private View titleView2;

  private View backBtnView2;

  public CramActivity_ViewBinding(final CramActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    // The title is both a bound field and a click target, so it is looked up once and reused for
    // the cast and the listener.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'clickQuiz'");
    target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    titleView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickQuiz();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'clickBackView'");
    backBtnView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBackView();
      }
    });
  }

  @Override
  public void unbind() {
    CramActivity target = this.target;
    // Throws on a second call because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    // Only target's view fields are nulled here; the kept title and back button references are not
    // touched.
    target.title = null;
  }
}
