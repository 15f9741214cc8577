/*
 * Connects a ForwardPostViewHolder to its layout. The constructor looks up each of the eight
 * required views by id and stores it in the holder's matching field, and unbind sets all of them
 * back to null. Each instance serves one target and can be unbound once.
 */
package com.vallenix.android.moment.post.forward;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.morningread.MorningReadView;
import com.vallenix.android.moment.lecture.LectureContentView;

import butterknife.internal.Utils;

public class ForwardPostViewHolder_ViewBinding implements Unbinder {
  private ForwardPostViewHolder target;

  /**
   * Typed fields use findRequiredViewAsType, which also checks the view's class. Fields declared
   * as plain View use findRequiredView, which checks only that the id exists. Either call throws
   * IllegalStateException naming the field when the lookup fails.
   */
  public ForwardPostViewHolder_ViewBinding(ForwardPostViewHolder target, View source) {
    this.target = target;

    target.originPostContent = Utils.findRequiredViewAsType(source, R.id.origin_post_content, "field 'originPostContent'", TextView.class);
    target.originImagesView = Utils.findRequiredViewAsType(source, R.id.origin_post_images, "field 'originImagesView'", RecyclerView.class);
    target.originPostRemovedView = Utils.findRequiredView(source, R.id.origin_post_removed, "field 'originPostRemovedView'");
    target.originQuestionContainer = Utils.findRequiredView(source, R.id.origin_question, "field 'originQuestionContainer'");
    target.originMorningReadView = Utils.findRequiredViewAsType(source, R.id.origin_morning_read_view, "field 'originMorningReadView'", MorningReadView.class);
    target.originLectureView = Utils.findRequiredViewAsType(source, R.id.origin_lecture_view, "field 'originLectureView'", LectureContentView.class);
    target.originExtraView = Utils.findRequiredView(source, R.id.origin_extra_container, "field 'originExtraView'");
    target.originJpbExtraView = Utils.findRequiredView(source, R.id.origin_jpb_extra_container, "field 'originJpbExtraView'");
  }

  @Override
  public void unbind() {
    ForwardPostViewHolder target = this.target;
    // The target reference is cleared first, so a repeated unbind fails here rather than clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.originPostContent = null;
    target.originImagesView = null;
    target.originPostRemovedView = null;
    target.originQuestionContainer = null;
    target.originMorningReadView = null;
    target.originLectureView = null;
    target.originExtraView = null;
    target.originJpbExtraView = null;
  }
}
