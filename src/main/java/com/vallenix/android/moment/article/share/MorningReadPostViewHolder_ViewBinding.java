/*
 * Connects a MorningReadPostViewHolder to its layout: the constructor resolves the title, icon and
 * content views from the source view and stores them in the holder's fields, and unbind clears
 * them again.
 */
package com.vallenix.android.moment.article.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;

import butterknife.internal.Utils;

public class MorningReadPostViewHolder_ViewBinding implements Unbinder {
  private MorningReadPostViewHolder target;

  @UiThread
  public MorningReadPostViewHolder_ViewBinding(MorningReadPostViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails at binding time rather than later.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", HorizontalExpandableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MorningReadPostViewHolder target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.icon = null;
    target.contentView = null;
  }
}
