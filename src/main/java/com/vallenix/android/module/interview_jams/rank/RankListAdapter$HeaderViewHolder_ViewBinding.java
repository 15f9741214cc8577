/*
 * Fills the RankListAdapter.HeaderViewHolder fields from the inflated header layout. These cover
 * the title and expandable hint, the avatar, name and score views of the three podium places, the
 * groups that show or hide the second and third places, the viewer's own avatar, rank and score,
 * and the two wrappers. Each lookup fails with the quoted field name if the id is absent or the
 * view has another type. The holder's constructor needs hint and expendIcon set here before it
 * builds its ExpandHelper.
 */
package com.vallenix.android.module.interview_jams.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class RankListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private RankListAdapter.HeaderViewHolder target;

  public RankListAdapter$HeaderViewHolder_ViewBinding(RankListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // hint is looked up as an ExpandableTextView rather than a plain TextView, so a layout with
    // another view type at R.id.hint makes this lookup fail.
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", ExpandableTextView.class);
    target.expendIcon = Utils.findRequiredViewAsType(source, R.id.expend_icon, "field 'expendIcon'", ImageView.class);
    target.firstScore = Utils.findRequiredViewAsType(source, R.id.first_score, "field 'firstScore'", TextView.class);
    target.secondScore = Utils.findRequiredViewAsType(source, R.id.second_score, "field 'secondScore'", TextView.class);
    target.thirdScore = Utils.findRequiredViewAsType(source, R.id.third_score, "field 'thirdScore'", TextView.class);
    target.firstUser = Utils.findRequiredViewAsType(source, R.id.first_user, "field 'firstUser'", TextView.class);
    target.secondUser = Utils.findRequiredViewAsType(source, R.id.second_user, "field 'secondUser'", TextView.class);
    target.thirdUser = Utils.findRequiredViewAsType(source, R.id.third_user, "field 'thirdUser'", TextView.class);
    target.firstAvatar = Utils.findRequiredViewAsType(source, R.id.first_avatar, "field 'firstAvatar'", SelectableRoundedImageView.class);
    target.secondAvatar = Utils.findRequiredViewAsType(source, R.id.second_avatar, "field 'secondAvatar'", SelectableRoundedImageView.class);
    target.thirdAvatar = Utils.findRequiredViewAsType(source, R.id.third_avatar, "field 'thirdAvatar'", SelectableRoundedImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SelectableRoundedImageView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    // secondViews and thirdViews are ConstraintLayout groups, so a single visibility call hides a
    // whole podium place.
    target.secondViews = Utils.findRequiredViewAsType(source, R.id.second_views, "field 'secondViews'", Group.class);
    target.thirdViews = Utils.findRequiredViewAsType(source, R.id.third_views, "field 'thirdViews'", Group.class);
    target.userWrapper = Utils.findRequiredView(source, R.id.user_wrapper, "field 'userWrapper'");
    target.myViewWrapper = Utils.findRequiredView(source, R.id.my_view_wrapper, "field 'myViewWrapper'");
  }

  @Override
  public void unbind() {
    RankListAdapter.HeaderViewHolder target = this.target;
    // Checking and clearing target before touching the fields means a repeated unbind throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the holder drop its references to the header layout.
    target.title = null;
    target.hint = null;
    target.expendIcon = null;
    target.firstScore = null;
    target.secondScore = null;
    target.thirdScore = null;
    target.firstUser = null;
    target.secondUser = null;
    target.thirdUser = null;
    target.firstAvatar = null;
    target.secondAvatar = null;
    target.thirdAvatar = null;
    target.avatar = null;
    target.rank = null;
    target.score = null;
    target.secondViews = null;
    target.thirdViews = null;
    target.userWrapper = null;
    target.myViewWrapper = null;
  }
}
