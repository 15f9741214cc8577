/*
 * Binds the small-mode comment activity's six fields to views found in the source view and nulls
 * them again on unbind, implementing Butter Knife's Unbinder. Each lookup is required, so a
 * missing id fails at construction. Only images and content are type-checked, as RecyclerView and
 * BlockEditText; the other four are kept as plain View.
 */
package com.vallenix.android.moment.comment.add;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;

import butterknife.internal.Utils;

public class AddCommentSmallModeActivity_ViewBinding implements Unbinder {
  private AddCommentSmallModeActivity target;

  public AddCommentSmallModeActivity_ViewBinding(AddCommentSmallModeActivity target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.imagesView = Utils.findRequiredViewAsType(source, R.id.images, "field 'imagesView'", RecyclerView.class);
    target.fullScreen = Utils.findRequiredView(source, R.id.full_screen, "field 'fullScreen'");
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", BlockEditText.class);
    target.choosePic = Utils.findRequiredView(source, R.id.choose_pic, "field 'choosePic'");
    target.submit = Utils.findRequiredView(source, R.id.submit, "field 'submit'");
  }

  @Override
  public void unbind() {
    AddCommentSmallModeActivity target = this.target;
    // A repeated unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.imagesView = null;
    target.fullScreen = null;
    target.contentView = null;
    target.choosePic = null;
    target.submit = null;
  }
}
