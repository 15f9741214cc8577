/*
 * Fills each ZhaokaoView view field by id from the inflated layout, and unbind sets them all back
 * to null. The constructor must run after inflation, since every lookup is required: a missing id
 * or a wrong view type throws, with the field named in the message. unbind may run only once,
 * because clearing target first makes a repeat call throw IllegalStateException.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ZhaokaoView_ViewBinding implements Unbinder {
  private ZhaokaoView target;

  public ZhaokaoView_ViewBinding(ZhaokaoView target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedbackView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.enrollStatus = Utils.findRequiredViewAsType(source, R.id.enroll_status, "field 'enrollStatus'", TextView.class);
    target.regionView = Utils.findRequiredViewAsType(source, R.id.region, "field 'regionView'", TextView.class);
    // Spacers and dividers are looked up as plain View, since only their visibility is ever
    // changed.
    target.regionSpaceView = Utils.findRequiredView(source, R.id.region_space, "field 'regionSpaceView'");
    target.courseView = Utils.findRequiredViewAsType(source, R.id.course, "field 'courseView'", TextView.class);
    target.courseSpaceView = Utils.findRequiredView(source, R.id.course_space, "field 'courseSpaceView'");
    target.readCountView = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'readCountView'", TextView.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.dividerLightView = Utils.findRequiredView(source, R.id.divider_light, "field 'dividerLightView'");
  }

  @Override
  public void unbind() {
    ZhaokaoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any ZhaokaoView method that reaches these fields throws NullPointerException, so
    // bind must not be called on the view again.
    target.avatarView = null;
    target.nameView = null;
    target.feedbackView = null;
    target.titleView = null;
    target.enrollStatus = null;
    target.regionView = null;
    target.regionSpaceView = null;
    target.courseView = null;
    target.courseSpaceView = null;
    target.readCountView = null;
    target.dividerView = null;
    target.dividerLightView = null;
  }
}
