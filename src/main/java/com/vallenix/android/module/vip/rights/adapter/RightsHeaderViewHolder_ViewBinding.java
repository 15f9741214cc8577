/*
 * Connects RightsHeaderViewHolder's @BindView fields to views in an inflated layout and later
 * disconnects them. The constructor looks up each resource id in the source view and writes the
 * result into the matching field of the target. unbind sets every one of those fields back to
 * null. Each field appears in both methods, so a view added to the holder needs a lookup here and
 * a matching null assignment in unbind.
 */
package com.vallenix.android.module.vip.rights.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.lihang.ShadowLayout;

import butterknife.internal.Utils;

public class RightsHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private RightsHeaderViewHolder target;

  public RightsHeaderViewHolder_ViewBinding(RightsHeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view isn't of the given
    // class, and the quoted field name goes into that error message.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.memberIcon = Utils.findRequiredViewAsType(source, R.id.member_icon, "field 'memberIcon'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.memberCount = Utils.findRequiredViewAsType(source,
        R.id.memberCount, "field 'memberCount'", TextView.class);
    target.renew = Utils.findRequiredViewAsType(source,
        R.id.renew, "field 'renew'", TextView.class);
    target.quotaView = Utils.findRequiredViewAsType(source,
        R.id.quota, "field 'quotaView'", TextView.class);
    target.quotaExpire = Utils.findRequiredViewAsType(source,
        R.id.quota_expire, "field 'quotaExpire'", TextView.class);
    target.quotaGroup = Utils.findRequiredViewAsType(source,
        R.id.quota_group, "field 'quotaGroup'", Group.class);
    target.title = Utils.findRequiredViewAsType(source,
        R.id.title, "field 'title'", TextView.class);
    // benefitContainer and memberRightsPanel are declared as plain View, so they need only a
    // presence check and no type cast.
    target.benefitContainer = Utils.findRequiredView(source,
        R.id.benefit_container, "field 'benefitContainer'");
    target.recyclerView = Utils.findRequiredViewAsType(source,
        R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.showMoreRights = Utils.findRequiredViewAsType(source,
        R.id.show_more_rights, "field 'showMoreRights'", TextView.class);
    target.getFreeContainer = Utils.findRequiredViewAsType(source,
        R.id.get_free_container, "field 'getFreeContainer'", ShadowLayout.class);
    target.getFree = Utils.findRequiredViewAsType(source,
        R.id.get_free, "field 'getFree'", TextView.class);
    target.memberRightsPanel = Utils.findRequiredView(source, R.id.memberRightsPanel,
        "field 'memberRightsPanel'");
    target.memberRightsFoldUnfoldLabel = Utils.findRequiredViewAsType(source,
        R.id.memberRightsFoldUnfoldLabel, "field 'memberRightsFoldUnfoldLabel'", TextView.class);
    target.memberRightsFoldUnfoldBtn = Utils.findRequiredViewAsType(source,
        R.id.memberRightsFoldUnfoldBtn, "field 'memberRightsFoldUnfoldBtn'", ImageView.class);
  }


  @Override
  @CallSuper
  public void unbind() {
    RightsHeaderViewHolder target = this.target;
    // A second unbind throws instead of doing nothing. The target reference is dropped before the
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.memberIcon = null;
    target.status = null;
    target.memberCount = null;
    target.renew = null;
    target.quotaView = null;
    target.quotaExpire = null;
    target.quotaGroup = null;
    target.title = null;
    target.benefitContainer = null;
    target.recyclerView = null;
    target.showMoreRights = null;
    target.getFreeContainer = null;
    target.getFree = null;
    target.memberRightsPanel = null;
    target.memberRightsFoldUnfoldLabel = null;
    target.memberRightsFoldUnfoldBtn = null;
  }
}
