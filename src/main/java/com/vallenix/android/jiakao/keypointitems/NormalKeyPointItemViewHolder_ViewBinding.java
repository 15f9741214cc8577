/*
 * Wires the four views of a NormalKeyPointItemViewHolder from its item layout when constructed and
 * clears them again in unbind. The image, title and info views use ButterKnife's required typed
 * lookup, which throws if the id is missing or the view has another type. play is looked up
 * through ViewFinder.findOptionalView instead, so no view type is checked for it here.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.jiakao.R;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class NormalKeyPointItemViewHolder_ViewBinding implements Unbinder {
  private NormalKeyPointItemViewHolder target;

  public NormalKeyPointItemViewHolder_ViewBinding(NormalKeyPointItemViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoView'", TextView.class);
    target.play = ViewFinder.findOptionalView(source, R.id.play, "field 'play'");
  }

  @Override
  public void unbind() {
    NormalKeyPointItemViewHolder target = this.target;
    // The first unbind drops the target reference, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleView = null;
    target.infoView = null;
    target.play = null;
  }
}
