package com.vallenix.android.moment.search.hot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

/**
 * Binds the view holder's four fields from its item view, and nulls them on unbind.
 */
public class HotSearchViewHolder_ViewBinding implements Unbinder {
  private HotSearchViewHolder target;

  public HotSearchViewHolder_ViewBinding(HotSearchViewHolder target, View source) {
    this.target = target;

    // All four lookups are required and type-checked, so a layout without one of these ids fails
    // when the holder is created.
    target.numBg = Utils.findRequiredViewAsType(source, R.id.num_bg, "field 'numBg'", ImageView.class);
    target.numTxt = Utils.findRequiredViewAsType(source, R.id.num_txt, "field 'numTxt'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotSearchViewHolder target = this.target;
    // Unbinding twice throws, because `target` is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder's fields are cleared only here; nothing else resets them.
    target.numBg = null;
    target.numTxt = null;
    target.title = null;
    target.icon = null;
  }
}
