/*
 * Binds ImageActivity's TouchImageView, its cover view and the save text view by id for
 * ButterKnife, and sets them to null on unbind.
 */
package com.vallenix.android.uni.activity.addon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity target;

  @UiThread
  public ImageActivity_ViewBinding(ImageActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.view_touch_image, "field 'imageView'", TouchImageView.class);
    // The cover is fetched as a plain View with no class check; the other two lookups must match
    // their declared types.
    target.imageCover = Utils.findRequiredView(source, R.id.image_cover, "field 'imageCover'");
    target.saveView = Utils.findRequiredViewAsType(source, R.id.text_save, "field 'saveView'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageActivity target = this.target;
    // Clearing the target first makes any repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageCover = null;
    target.saveView = null;
  }
}
