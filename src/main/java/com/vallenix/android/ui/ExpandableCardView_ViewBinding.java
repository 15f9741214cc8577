/*
 * Connects an ExpandableCardView to its inflated layout. It looks up each required child view,
 * stores it in the card's fields, and sends debounced clicks on the title container to toggle.
 * unbind reverses this exactly once, clearing the fields and the click listener.
 */
package com.vallenix.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExpandableCardView_ViewBinding implements Unbinder {
  private ExpandableCardView target;

  private View titleClickView;

  public ExpandableCardView_ViewBinding(final ExpandableCardView target, View source) {
    this.target = target;

    View view;
    // Throws if the title container is missing. The message names the field and method that need
    // it.
    view = Utils.findRequiredView(source, com.vallenix.android.app.ui.R.id.title_container, "field 'titleContainer' and method 'toggle'");
    target.titleContainer = Utils.castView(view, com.vallenix.android.app.ui.R.id.title_container, "field 'titleContainer'", ViewGroup.class);
    // Kept so that unbind can remove the click listener.
    titleClickView = view;
    // The debounced listener drops rapid repeat clicks before calling toggle.
    titleClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.toggle();
      }
    });
    // Each lookup fails if the view is missing or is not of the expected type.
    target.titleView = Utils.findRequiredViewAsType(source, com.vallenix.android.app.ui.R.id.title_view, "field 'titleView'", TextView.class);
    target.titleCustomContainer = Utils.findRequiredViewAsType(source, com.vallenix.android.app.ui.R.id.expandable_cardview_title_custom, "field 'titleCustomContainer'", LinearLayout.class);
    target.arrowView = Utils.findRequiredViewAsType(source, com.vallenix.android.app.ui.R.id.arrow_view, "field 'arrowView'", ImageView.class);
    target.collapseView = Utils.findRequiredViewAsType(source, com.vallenix.android.app.ui.R.id.collapse_view, "field 'collapseView'", TextView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, com.vallenix.android.app.ui.R.id.content_container, "field 'contentContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExpandableCardView target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleContainer = null;
    target.titleView = null;
    target.titleCustomContainer = null;
    target.arrowView = null;
    target.collapseView = null;
    target.contentContainer = null;

    // Clears the listener so the view no longer refers to the card.
    titleClickView.setOnClickListener(null);
    titleClickView = null;
  }
}
