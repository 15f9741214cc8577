/*
 * Wires the fragment's eleven view fields to views found by id in the inflated layout, and nulls
 * them again on unbind. Each lookup fails at bind time if a view is missing or has the wrong type,
 * instead of leaving a null field.
 */
package com.vallenix.android.module.jingpinban.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class JpbCommentFragment_ViewBinding implements Unbinder {
  private JpbCommentFragment target;

  /**
   * Fields are assigned directly on the target, so they cannot be private in the fragment; each
   * lookup is independent, so the order of assignments does not matter.
   */
  public JpbCommentFragment_ViewBinding(JpbCommentFragment target, View source) {
    this.target = target;

    target.closeIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'closeIcon'", ImageView.class);
    target.commentTitle = Utils.findRequiredViewAsType(source, R.id.comment_title, "field 'commentTitle'", TextView.class);
    target.commentSubtitle = Utils.findRequiredViewAsType(source, R.id.comment_subtitle, "field 'commentSubtitle'", TextView.class);
    target.starCommentContent = Utils.findRequiredViewAsType(source, R.id.star_comment_content, "field 'starCommentContent'", FrameLayout.class);
    target.textComment = Utils.findRequiredViewAsType(source, R.id.text_comment, "field 'textComment'", EditText.class);
    target.imageTitle = Utils.findRequiredViewAsType(source, R.id.image_title, "field 'imageTitle'", TextView.class);
    target.imageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'imageList'", RecyclerView.class);
    target.pageDotList = Utils.findRequiredViewAsType(source, R.id.page_dot_list, "field 'pageDotList'", RecyclerView.class);
    target.nextStep = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'nextStep'", TextView.class);
    target.shareMomentCheckbox = Utils.findRequiredViewAsType(source, R.id.share_moment_checkbox, "field 'shareMomentCheckbox'", ImageView.class);
    target.shareMomentText = Utils.findRequiredViewAsType(source, R.id.share_moment_text, "field 'shareMomentText'", TextView.class);
  }

  @Override
  public void unbind() {
    JpbCommentFragment target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping references to views after unbind.
    target.closeIcon = null;
    target.commentTitle = null;
    target.commentSubtitle = null;
    target.starCommentContent = null;
    target.textComment = null;
    target.imageTitle = null;
    target.imageList = null;
    target.pageDotList = null;
    target.nextStep = null;
    target.shareMomentCheckbox = null;
    target.shareMomentText = null;
  }
}
