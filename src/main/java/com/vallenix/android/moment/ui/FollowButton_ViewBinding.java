/*
 * Binds the follow icon, label and container fields of a FollowButton to the views with ids
 * follow_icon, follow_text and container inside the given source. The icon must be an ImageView
 * and the label a TextView, and a missing id makes the constructor fail. unbind nulls all three
 * fields and clears its target, so calling it a second time throws.
 */
package com.vallenix.android.moment.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class FollowButton_ViewBinding implements Unbinder {
    private FollowButton target;

    public FollowButton_ViewBinding(FollowButton target, View source) {
        this.target = target;

        target.followIconView = Utils.findRequiredViewAsType(source, R.id.follow_icon, "field 'followIconView'", ImageView.class);
        target.followTextView = Utils.findRequiredViewAsType(source, R.id.follow_text, "field 'followTextView'", TextView.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
        FollowButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.followIconView = null;
        target.followTextView = null;
        target.container = null;
    }
}
