/*
 * Links each annotated view field of the reservation activity to its view in the content layout,
 * and nulls them all on unbind. The lookups run in the constructor, so every field is usable once
 * binding returns. If any id is missing from the layout, or resolves to a view of another type,
 * ButterKnife fails right away instead of leaving a null field for later.
 */
package com.vallenix.android.module.jingpinban.reservation.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ReservationSubjectActivity_ViewBinding implements Unbinder {
  private ReservationSubjectActivity target;

  /**
   * The title bar is looked up as the custom TitleBar type. The two lists must be RecyclerViews,
   * and most of the other fields must be TextViews.
   */
  public ReservationSubjectActivity_ViewBinding(ReservationSubjectActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.innerTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'innerTitle'", TextView.class);
    target.typeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'typeName'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.contentHint = Utils.findRequiredViewAsType(source, R.id.content_hint, "field 'contentHint'", TextView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.recycler_content, "field 'productList'", RecyclerView.class);
    target.lessonsList = Utils.findRequiredViewAsType(source, R.id.no_title_content, "field 'lessonsList'", RecyclerView.class);
    // The loading indicator and the content wrapper are only shown or hidden, so they are bound as
    // plain Views with no type check.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.errorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'errorHint'", TextView.class);
    target.viewOtherHint = Utils.findRequiredViewAsType(source, R.id.card_hint, "field 'viewOtherHint'", TextView.class);
    target.viewOther = Utils.findRequiredViewAsType(source, R.id.view_other, "field 'viewOther'", TextView.class);
    target.selectHint = Utils.findRequiredViewAsType(source, R.id.select_hint, "field 'selectHint'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.contentWrapper = Utils.findRequiredView(source, R.id.content_wrapper, "field 'contentWrapper'");
  }

  @Override
  public void unbind() {
    // Clears the target reference before clearing the fields. A second unbind then throws
    // IllegalStateException instead of working on a released activity, and a held binding no
    // longer keeps the activity reachable.
    ReservationSubjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.innerTitle = null;
    target.typeName = null;
    target.hint = null;
    target.contentHint = null;
    target.productList = null;
    target.lessonsList = null;
    target.loading = null;
    target.errorHint = null;
    target.viewOtherHint = null;
    target.viewOther = null;
    target.selectHint = null;
    target.submit = null;
    target.contentWrapper = null;
  }
}
