/*
 * Looks up the Banner for HotSearchBannerViewHolder by id, throwing if it is missing or of another
 * type. On unbind it detaches the holder and nulls the field. The holder is cleared first, so a
 * repeated unbind throws instead of running twice.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.youth.banner.Banner;

import butterknife.internal.Utils;

public class HotSearchBannerViewHolder_ViewBinding implements Unbinder {
    private HotSearchBannerViewHolder target;

    public HotSearchBannerViewHolder_ViewBinding(HotSearchBannerViewHolder target, View source) {
        this.target = target;

        target.bannerView = Utils.findRequiredViewAsType(source, R.id.hot_search_banner, "field 'bannerView'", Banner.class);
    }

    @Override
    public void unbind() {
        HotSearchBannerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerView = null;
    }
}
