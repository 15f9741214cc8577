/*
 * Assigns the activity's viewPager from the required view_pager view on construction and clears it
 * on unbind. A second unbind throws IllegalStateException.
 */
package com.vallenix.android.module.recite.keypoints;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.recite.R;

import butterknife.internal.Utils;

public class KeyPointsActivity_ViewBinding implements Unbinder {
    private KeyPointsActivity target;

    public KeyPointsActivity_ViewBinding(KeyPointsActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    }

    @Override
    public void unbind() {
        KeyPointsActivity target = this.target;
        // The target is nulled right after this check, which is what makes a repeated unbind fail
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
