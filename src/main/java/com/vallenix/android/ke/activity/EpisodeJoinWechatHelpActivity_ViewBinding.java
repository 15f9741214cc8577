/*
 * Finds the two ImageViews of EpisodeJoinWechatHelpActivity by id in the source view and assigns
 * them to its fields, then nulls them on unbind; each lookup is required and type-checked.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class EpisodeJoinWechatHelpActivity_ViewBinding implements Unbinder {
    private EpisodeJoinWechatHelpActivity target;

    public EpisodeJoinWechatHelpActivity_ViewBinding(EpisodeJoinWechatHelpActivity target, View source) {
        this.target = target;

        target.qrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrcode'", ImageView.class);
        target.rightsDes = Utils.findRequiredViewAsType(source, R.id.rights_des, "field 'rightsDes'", ImageView.class);
    }

    @Override
    public void unbind() {
        EpisodeJoinWechatHelpActivity target = this.target;
        // target is cleared before the fields are nulled, so a second call to unbind throws
        // instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qrcode = null;
        target.rightsDes = null;
    }
}
