/*
 * Binds the dialog's image and share views from its inflated content for the @BindView fields. The
 * constructor fills both fields, and unbind only releases the reference to the dialog.
 */
package com.vallenix.android.module.vip.punchclock.todaysign;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class PunchTodaySignDialog_ViewBinding implements Unbinder {

    private PunchTodaySignDialog target;

    public PunchTodaySignDialog_ViewBinding(PunchTodaySignDialog punchTodaySignDialog, View view) {

        this.target = punchTodaySignDialog;
        punchTodaySignDialog.img = Utils.findRequiredViewAsType(view, R.id.img, "field 'img'", ImageView.class);
        punchTodaySignDialog.share = Utils.findRequiredViewAsType(view, R.id.share, "field 'share'", ImageView.class);
    }

    @Override
    public void unbind() {
        PunchTodaySignDialog target = this.target;
        // A second unbind throws, because the first one has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
