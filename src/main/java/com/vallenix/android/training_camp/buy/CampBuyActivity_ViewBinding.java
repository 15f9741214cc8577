/*
 * Binds CampBuyActivity's titleBar and viewPager fields to views found inside a source view, and
 * clears them again on unbind.
 */
package com.vallenix.android.training_camp.buy;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class CampBuyActivity_ViewBinding implements Unbinder {
    private CampBuyActivity target;

    @UiThread
    public CampBuyActivity_ViewBinding(CampBuyActivity target, View source) {
        this.target = target;
        // The required lookups throw if an id is missing, so the source view must contain both
        // views.
        target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    public void unbind() {
        CampBuyActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.titleBar = null;
            target.viewPager = null;
        }
    }
}
