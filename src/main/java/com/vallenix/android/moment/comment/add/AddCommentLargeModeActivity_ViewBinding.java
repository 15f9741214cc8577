/*
 * Binds the large-mode comment activity's four fields to views in the given source view and clears
 * them on unbind, implementing Butter Knife's Unbinder. Lookups are required, so a layout lacking
 * any id fails at construction. images and content are also checked against RecyclerView and
 * BlockEditText, while choose_pic is accepted as any View.
 */
package com.vallenix.android.moment.comment.add;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;

import butterknife.internal.Utils;

public class AddCommentLargeModeActivity_ViewBinding implements Unbinder {
  private AddCommentLargeModeActivity target;

  public AddCommentLargeModeActivity_ViewBinding(AddCommentLargeModeActivity target, View source) {
    this.target = target;

    target.imagesView = Utils.findRequiredViewAsType(source, R.id.images, "field 'imagesView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", BlockEditText.class);
    target.choosePic = Utils.findRequiredView(source, R.id.choose_pic, "field 'choosePic'");
  }

  @Override
  public void unbind() {
    AddCommentLargeModeActivity target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesView = null;
    target.titleBar = null;
    target.contentView = null;
    target.choosePic = null;
  }
}
