/*
 * Binds the six view fields of InformUserDialog from a root view and clears them again. The
 * constructor looks up each field by id, and the lookup fails if a view is missing or, for the
 * typed ones, of the wrong class. unbind nulls every field and this binder's target, so calling
 * unbind a second time throws.
 */
package com.vallenix.android.module.zixi.gridroom.inform;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class InformUserDialog_ViewBinding implements Unbinder {
    private InformUserDialog target;

    public InformUserDialog_ViewBinding(InformUserDialog target, View source) {
        this.target = target;

        target.avatarShadow = Utils.findRequiredView(source, R.id.avatar_shadow, "field 'avatarShadow'");
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", SelectableRoundedImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
        target.informReasonRecycler = Utils.findRequiredViewAsType(source, R.id.prime_room_inform_reason_recycler, "field 'informReasonRecycler'", RecyclerView.class);
        target.cancelBtn = Utils.findRequiredView(source, R.id.inform_user_cancel, "field 'cancelBtn'");
        target.confirmBtn = Utils.findRequiredView(source, R.id.inform_user_confirm, "field 'confirmBtn'");
    }

    @Override
    public void unbind() {
        InformUserDialog target = this.target;
        // A null target means unbind has already run. Repeating it is treated as an error rather
        // than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarShadow = null;
        target.avatarView = null;
        target.nameView = null;
        target.informReasonRecycler = null;
        target.cancelBtn = null;
        target.confirmBtn = null;
    }
}
