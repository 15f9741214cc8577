/*
 * Looks up the title, icon, icon container and hint views of a VoiceItemViewHolder from its row
 * layout and nulls them on unbind. title, icon and hint use ButterKnife's required typed lookup,
 * which throws when the id is missing or the view has another type. iconContainer goes through
 * ViewFinder.findOptionalView.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.jiakao.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class VoiceItemViewHolder_ViewBinding implements Unbinder {
  private VoiceItemViewHolder target;

  public VoiceItemViewHolder_ViewBinding(VoiceItemViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SVGAImageView.class);
    target.iconContainer = ViewFinder.findOptionalView(source, R.id.icon_container, "field 'iconContainer'");
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceItemViewHolder target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
    target.iconContainer = null;
    target.hint = null;
  }
}
