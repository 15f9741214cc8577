/*
 * Looks up the four views that ViewImagesFragment declares with @BindView in its inflated layout
 * and assigns them to its fields, and unbind sets them back to null.
 */
package com.vallenix.android.pickimage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import me.relex.circleindicator.CircleIndicator;

import butterknife.internal.Utils;

public class ViewImagesFragment_ViewBinding implements Unbinder {
    private ViewImagesFragment target;

    /**
     * Each lookup fails with the quoted field description if the id is missing or the view has the
     * wrong type.
     */
    public ViewImagesFragment_ViewBinding(ViewImagesFragment target, View source) {
        this.target = target;

        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    }

    @Override
    public void unbind() {
        ViewImagesFragment target = this.target;
        // unbind works only once. A second call throws because target is nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
        target.viewPager = null;
        target.titleBar = null;
        target.indicator = null;
    }
}
