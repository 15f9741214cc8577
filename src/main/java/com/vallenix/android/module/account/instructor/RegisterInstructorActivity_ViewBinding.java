/*
 * Assigns RegisterInstructorActivity's four bound views from the source view and clears them on
 * unbind. background and actionView use required typed lookups, which fail on a missing id or the
 * wrong view class. skip and actionArea are found through ViewFinder.findOptionalView and are held
 * as plain View fields.
 */
package com.vallenix.android.module.account.instructor;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class RegisterInstructorActivity_ViewBinding implements Unbinder {
    private RegisterInstructorActivity target;

    public RegisterInstructorActivity_ViewBinding(RegisterInstructorActivity target, View source) {
        this.target = target;

        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
        target.skip = ViewFinder.findOptionalView(source, R.id.skip, "field 'skip'");
        target.actionView = Utils.findRequiredViewAsType(source, R.id.action_view, "field 'actionView'", SVGAImageView.class);
        target.actionArea = ViewFinder.findOptionalView(source, R.id.action_area, "field 'actionArea'");
    }

    @Override
    public void unbind() {
        RegisterInstructorActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target before the fields makes a second unbind return at the null check, so the
        // views are released once.
        this.target = null;

        target.background = null;
        target.skip = null;
        target.actionView = null;
        target.actionArea = null;
    }
}
