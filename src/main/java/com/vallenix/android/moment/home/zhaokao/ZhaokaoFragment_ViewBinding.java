/*
 * Fills ZhaokaoFragment's bound view fields from an inflated view and clears them again. The
 * constructor looks up five views with a required, type-checked lookup and the two filter-tip
 * views through ViewFinder.findOptionalView instead. unbind nulls all seven fields along with its
 * own reference to the fragment.
 */
package com.vallenix.android.moment.home.zhaokao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoBannerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class ZhaokaoFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, so it also marks whether the bindings are
     * still live.
     */
    private ZhaokaoFragment target;

    public ZhaokaoFragment_ViewBinding(ZhaokaoFragment target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ZhaokaoBannerView.class);
        target.numInfo = Utils.findRequiredViewAsType(source, R.id.num_info, "field 'numInfo'", TextView.class);
        // The filter-tip views skip the required-view check that the other five fields get.
        target.filterTipMask = ViewFinder.findOptionalView(source, R.id.filter_tip_mask, "field 'filterTipMask'");
        target.filterTipGroup = ViewFinder.findOptionalView(source, R.id.filter_tip_group, "field 'filterTipGroup'");
    }

    @Override
    public void unbind() {
        ZhaokaoFragment target = this.target;
        // A second unbind finds target already null and throws, so the bindings can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.ptrFrameLayout = null;
        target.recyclerView = null;
        target.bannerView = null;
        target.numInfo = null;
        target.filterTipMask = null;
        target.filterTipGroup = null;
    }
}
