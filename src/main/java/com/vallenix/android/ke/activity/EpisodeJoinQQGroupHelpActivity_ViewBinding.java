/*
 * Binds the heading, number container and number text of an EpisodeJoinQQGroupHelpActivity and
 * clears them on unbind. The two text views use ButterKnife's required typed lookup, which throws
 * on a missing id or wrong view type. The container goes through ViewFinder.findOptionalView, and
 * onCreate sets its visibility.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class EpisodeJoinQQGroupHelpActivity_ViewBinding implements Unbinder {
  private EpisodeJoinQQGroupHelpActivity target;

  public EpisodeJoinQQGroupHelpActivity_ViewBinding(EpisodeJoinQQGroupHelpActivity target,
      View source) {
    this.target = target;

    target.joinQQGroupHelpTitle = Utils.findRequiredViewAsType(source, R.id.title_join_qq_group_help, "field 'joinQQGroupHelpTitle'", TextView.class);
    target.qqNumberContainer = ViewFinder.findOptionalView(source, R.id.qq_group_number_container, "field 'qqNumberContainer'");
    target.qqNumberView = Utils.findRequiredViewAsType(source, R.id.qq_group_number, "field 'qqNumberView'", TextView.class);
  }

  @Override
  public void unbind() {
    EpisodeJoinQQGroupHelpActivity target = this.target;
    // target was already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinQQGroupHelpTitle = null;
    target.qqNumberContainer = null;
    target.qqNumberView = null;
  }
}
