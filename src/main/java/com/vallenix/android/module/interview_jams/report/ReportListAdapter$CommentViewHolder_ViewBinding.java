/*
 * Binds the thirteen view fields of a CommentViewHolder to views found by id in the comment item,
 * and releases them in unbind. The constructor fills every field before the holder's own
 * constructor code attaches layout managers, adapters and listeners to them. Every lookup here
 * must therefore succeed, and a missing id aborts the holder's creation. unbind nulls the same
 * fields, and a repeated call throws.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class ReportListAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.CommentViewHolder target;

  public ReportListAdapter$CommentViewHolder_ViewBinding(
      ReportListAdapter.CommentViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SelectableRoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The field named commentRecycler is bound to content_type_list; the holder uses it as the
    // horizontal factor selector.
    target.commentRecycler = Utils.findRequiredViewAsType(source, R.id.content_type_list, "field 'commentRecycler'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.commentImageRecycler = Utils.findRequiredViewAsType(source, R.id.content_image_list, "field 'commentImageRecycler'", RecyclerView.class);
    target.advice = Utils.findRequiredViewAsType(source, R.id.advice, "field 'advice'", TextView.class);
    // cover and tag are taken as plain View, which is all the holder needs, since it only changes
    // their visibility.
    target.contentCover = Utils.findRequiredView(source, R.id.cover, "field 'contentCover'");
    target.tag = Utils.findRequiredView(source, R.id.tag, "field 'tag'");
    target.viewDetail = Utils.findRequiredViewAsType(source, R.id.view_detail, "field 'viewDetail'", TextView.class);
    target.imageRecycler = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'imageRecycler'", RecyclerView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.contentViews = Utils.findRequiredViewAsType(source, R.id.content_views, "field 'contentViews'", Group.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.CommentViewHolder target = this.target;
    // target is read once, checked, then cleared before the fields are nulled, so any later unbind
    // reaches the throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.avatar = null;
    target.name = null;
    target.commentRecycler = null;
    target.content = null;
    target.commentImageRecycler = null;
    target.advice = null;
    target.contentCover = null;
    target.tag = null;
    target.viewDetail = null;
    target.imageRecycler = null;
    target.hint = null;
    target.contentViews = null;
  }
}
