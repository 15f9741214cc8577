/*
 * Wires the activity's annotated view fields to views in a layout and clears them again. The
 * constructor looks up each id in source, casts the view to the field's type and assigns it to
 * target. unbind nulls the same fields and the stored target reference. The binding must be
 * created before the activity reads any of these fields, and it can be unbound only once.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.pk.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.skyfishjy.library.RippleBackground;

import butterknife.internal.Utils;

public class PKMatchActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private PKMatchActivity activity;

    public PKMatchActivity_ViewBinding(PKMatchActivity target, View source) {
        this.activity = target;
        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // quoted string names the field in that error message.
        target.bgIconView = Utils.findRequiredViewAsType(source, R.id.bg_icon, "field 'bgIconView'", ImageView.class);
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.matchingContainer = Utils.findRequiredViewAsType(source, R.id.matching_container, "field 'matchingContainer'", ConstraintLayout.class);
        target.matchingRippleView = Utils.findRequiredViewAsType(source, R.id.matching_ripple, "field 'matchingRippleView'", RippleBackground.class);
        target.currMatchingPositionLabelView = Utils.findRequiredViewAsType(source, R.id.curr_matching_position_label, "field 'currMatchingPositionLabelView'", TextView.class);
        target.currMatchingLevelView = Utils.findRequiredViewAsType(source, R.id.curr_matching_level, "field 'currMatchingLevelView'", TextView.class);
        target.currMatchingPositionView = Utils.findRequiredViewAsType(source, R.id.curr_matching_position, "field 'currMatchingPositionView'", TextView.class);
        target.matchSuccContainer = Utils.findRequiredViewAsType(source, R.id.match_succ_container, "field 'matchSuccContainer'", ConstraintLayout.class);
        target.pkOrganizationView = Utils.findRequiredViewAsType(source, R.id.pk_organization, "field 'pkOrganizationView'", TextView.class);
        target.pkPositionView = Utils.findRequiredViewAsType(source, R.id.pk_position, "field 'pkPositionView'", TextView.class);
        target.myPKInfoView = Utils.findRequiredViewAsType(source, R.id.my_pk_info, "field 'myPKInfoView'", ConstraintLayout.class);
        target.myRankView = Utils.findRequiredViewAsType(source, R.id.my_rank, "field 'myRankView'", TextView.class);
        target.myAvatarView = Utils.findRequiredViewAsType(source, R.id.my_avatar, "field 'myAvatarView'", ImageView.class);
        target.myNameView = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'myNameView'", TextView.class);
        target.rivalPKInfoView = Utils.findRequiredViewAsType(source, R.id.rival_pk_info, "field 'rivalPKInfoView'", ConstraintLayout.class);
        target.rivalAvatarView = Utils.findRequiredViewAsType(source, R.id.rival_avatar, "field 'rivalAvatarView'", ImageView.class);
        target.rivalNameView = Utils.findRequiredViewAsType(source, R.id.rival_name, "field 'rivalNameView'", TextView.class);
        target.rivalRankView = Utils.findRequiredViewAsType(source, R.id.rival_rank, "field 'rivalRankView'", TextView.class);
        target.pkCountDownAnimView = Utils.findRequiredViewAsType(source, R.id.pk_count_down_anim, "field 'pkCountDownAnimView'", SVGAImageView.class);
        target.matchFailContainer = Utils.findRequiredViewAsType(source, R.id.match_fail_container, "field 'matchFailContainer'", ViewGroup.class);
        target.pkRematchView = Utils.findRequiredViewAsType(source, R.id.pk_rematch, "field 'pkRematchView'", TextView.class);
    }

    @Override
    public void unbind() {
        PKMatchActivity target = this.activity;
        // A second unbind finds null here and throws, so each binding can be cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so the binding no longer keeps
        // the activity.
        this.activity = null;

        // Nulling the fields lets the views be released with the layout even if the activity
        // object lives on. Any activity code that runs after this sees null views.
        target.bgIconView = null;
        target.backBtn = null;
        target.matchingContainer = null;
        target.matchingRippleView = null;
        target.currMatchingPositionLabelView = null;
        target.currMatchingLevelView = null;
        target.currMatchingPositionView = null;
        target.matchSuccContainer = null;
        target.pkOrganizationView = null;
        target.pkPositionView = null;
        target.myPKInfoView = null;
        target.myRankView = null;
        target.myAvatarView = null;
        target.myNameView = null;
        target.rivalPKInfoView = null;
        target.rivalAvatarView = null;
        target.rivalNameView = null;
        target.rivalRankView = null;
        target.pkCountDownAnimView = null;
        target.matchFailContainer = null;
        target.pkRematchView = null;
    }
}
