/*
 * Fills the annotated view fields of a HomeCardView from a source view and clears them again on
 * unbind. The constructor looks up each id under source. unbind drops the target and nulls every
 * field that the constructor set.
 */
package com.vallenix.android.smallClass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class HomeCardView_ViewBinding implements Unbinder {
  private HomeCardView target;

  public HomeCardView_ViewBinding(HomeCardView target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent under source or the
    // view has the wrong type.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.smallclass_card_icon, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.smallclass_card_title, "field 'titleView'", TextView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.smallclass_card_more, "field 'moreView'", TextView.class);
    target.contentArea = Utils.findRequiredViewAsType(source, R.id.smallclass_card_content, "field 'contentArea'", LinearLayout.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.smallclass_card_button, "field 'actionView'", ViewGroup.class);
    target.actionIcon = Utils.findRequiredViewAsType(source, R.id.action_icon, "field 'actionIcon'", ImageView.class);
    target.actionLabelView = Utils.findRequiredViewAsType(source, R.id.action_label, "field 'actionLabelView'", TextView.class);
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
  }

  @Override
  public void unbind() {
    HomeCardView target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the card release its child views.
    target.iconView = null;
    target.titleView = null;
    target.moreView = null;
    target.contentArea = null;
    target.actionView = null;
    target.actionIcon = null;
    target.actionLabelView = null;
    target.bottomDivider = null;
  }
}
