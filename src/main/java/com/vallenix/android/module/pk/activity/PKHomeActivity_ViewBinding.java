/*
 * Binds each view field of PKHomeActivity to its view in the layout by id and type, and clears
 * them again. The constructor fills every field from the given source view with
 * findRequiredViewAsType, whose description string names the field in the error raised when an id
 * is missing or has the wrong type. unbind nulls the target and every field, and a second call
 * throws.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

/**
 * Implementing Unbinder lets the owner release all view references through unbind once the layout
 * is no longer used. One instance serves one activity.
 */
public class PKHomeActivity_ViewBinding implements Unbinder {
    /**
     * Activity being filled. It is set in the constructor and cleared by unbind, where null marks
     * the binding as already released.
     */
    private PKHomeActivity target;

    /**
     * source is the view holding the inflated layout. Every id below must exist in it, since each
     * lookup is required rather than optional.
     */
    public PKHomeActivity_ViewBinding(PKHomeActivity target, View source) {
        this.target = target;

        // The class passed with each id must match the view type in the layout, or the lookup
        // fails instead of returning a view of the wrong type.
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'",
                FrameLayout.class);
        target.transparentFloatBar = Utils.findRequiredViewAsType(source, R.id.transparent_float_bar, "field 'transparentFloatBar'",
                ConstraintLayout.class);
        target.whiteBackBtn = Utils.findRequiredViewAsType(source, R.id.white_back_btn, "field 'whiteBackBtn'",
                ImageView.class);
        target.whitePKHistoryBtn = Utils.findRequiredViewAsType(source, R.id.white_pk_history_btn, "field 'whitePKHistoryBtn'",
                ImageView.class);
        target.whiteFloatBar = Utils.findRequiredViewAsType(source, R.id.white_float_bar, "field 'whiteFloatBar'",
                LinearLayout.class);
        target.blackBackBtn = Utils.findRequiredViewAsType(source, R.id.black_back_btn, "field 'blackBackBtn'",
                ImageView.class);
        target.blackPKHistoryBtn = Utils.findRequiredViewAsType(source, R.id.black_pk_history_btn, "field 'blackPKHistoryBtn'",
                ImageView.class);

        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'",
                NestedScrollView.class);
        // onScrollChanged measures this avatar binding to choose the floating bar, so the id must
        // point at the header avatar.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
        target.pkStatusView = Utils.findRequiredViewAsType(source, R.id.pk_status, "field 'pkStatusView'", TextView.class);
        target.rankBtn = Utils.findRequiredViewAsType(source, R.id.rank_btn, "field 'rankBtn'", TextView.class);
        target.randomPKCard = Utils.findRequiredViewAsType(source, R.id.random_pk_card, "field 'randomPKCard'",
                ConstraintLayout.class);
        target.randomPKTitleView = Utils.findRequiredViewAsType(source, R.id.random_pk_title, "field 'randomPKTitleView'",
                TextView.class);
        target.randomPKTipView = Utils.findRequiredViewAsType(source, R.id.random_pk_tip, "field 'randomPKTipView'",
                TextView.class);
        target.randomPKBtn = Utils.findRequiredViewAsType(source, R.id.random_pk_btn, "field 'randomPKBtn'",
                TextView.class);
        target.positionPKCard = Utils.findRequiredViewAsType(source, R.id.position_pk_card, "field 'positionPKCard'",
                ConstraintLayout.class);
        target.positionPKTitleView = Utils.findRequiredViewAsType(source, R.id.position_pk_title, "field 'positionPKTitleView'",
                TextView.class);
        target.pkPositionView = Utils.findRequiredViewAsType(source, R.id.pk_position, "field 'pkPositionView'",
                TextView.class);
        target.editPositionBtn = Utils.findRequiredViewAsType(source, R.id.edit_position_btn, "field 'editPositionBtn'",
                ImageView.class);
        target.pkRankView = Utils.findRequiredViewAsType(source, R.id.pk_rank, "field 'pkRankView'",
                TextView.class);
        target.rankInstructionView = Utils.findRequiredViewAsType(source, R.id.rank_instruction, "field 'rankInstructionView'",
                ImageView.class);
        target.positionPKBtn = Utils.findRequiredViewAsType(source, R.id.position_pk_btn, "field 'positionPKBtn'",
                TextView.class);

        // Bound last. bindUserPortal passes this view to the member-icon binder.
        target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local so the field can be cleared before the views are nulled through
        // the local.
        PKHomeActivity target = this.target;
        // A second unbind finds target null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views. Any later use of these
        // fields in the activity would fail, so unbind has to come after the last view access.
        target.mainContainer = null;
        target.transparentFloatBar = null;
        target.whiteBackBtn = null;
        target.whitePKHistoryBtn = null;
        target.whiteFloatBar = null;
        target.blackBackBtn = null;
        target.blackPKHistoryBtn = null;
        target.scrollView = null;
        target.avatarView = null;
        target.nameView = null;
        target.pkStatusView = null;
        target.rankBtn = null;
        target.randomPKCard = null;
        target.randomPKTitleView = null;
        target.randomPKTipView = null;
        target.randomPKBtn = null;
        target.positionPKCard = null;
        target.positionPKTitleView = null;
        target.pkPositionView = null;
        target.editPositionBtn = null;
        target.pkRankView = null;
        target.rankInstructionView = null;
        target.positionPKBtn = null;
        target.vipIcon = null;
    }
}
