/*
 * Attaches the avatar, rank, score and name views of one rank row to a
 * RankListAdapter.RankItemViewHolder, failing with the quoted field name if any view is absent or
 * has the wrong type. unbind clears the target before nulling those four fields, so a second
 * unbind throws.
 */
package com.vallenix.android.module.interview_jams.rank;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class RankListAdapter$RankItemViewHolder_ViewBinding implements Unbinder {
  private RankListAdapter.RankItemViewHolder target;

  public RankListAdapter$RankItemViewHolder_ViewBinding(RankListAdapter.RankItemViewHolder target,
      View source) {
    this.target = target;

    // Runs from the holder's constructor through ButterKnife.bind, before bind() sets any text.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SelectableRoundedImageView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    RankListAdapter.RankItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.rank = null;
    target.score = null;
    target.name = null;
  }
}
