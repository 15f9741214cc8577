/*
 * Connects the material holder's ubbView field to its layout view by id, and sets it back to null
 * on a single allowed unbind.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_ti;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class KaoTiQuestionMaterialViewHolder_ViewBinding implements Unbinder {
    private KaoTiQuestionMaterialViewHolder target;

    public KaoTiQuestionMaterialViewHolder_ViewBinding(KaoTiQuestionMaterialViewHolder target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a UbbView.
        target.ubbView = Utils.findRequiredViewAsType(source, R.id.ubb_view, "field 'ubbView'", UbbView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        KaoTiQuestionMaterialViewHolder target = this.target;
        // A second unbind throws, because the target reference was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ubbView = null;
    }
}
