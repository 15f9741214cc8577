/*
 * Shows the first inner banner of a hot-search banner as one rounded image in a row. bind loads
 * its picUrl, logs fb_banner_exposure and sets a click listener. The listener opens jumpUrl, logs
 * fb_banner_click and reports the view to the Sensors Data click tracker.
 */
package com.vallenix.android.moment.home.feed.hotsearchbanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.HotSearchBanner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;
import unnamed.HotSearchBannerHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 单张banner
 */
public class BannerSingleViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.img)
    ImageView img;

    public BannerSingleViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_hotsearch_banner_single, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(HotSearchBanner banner) {
        // At least one item is needed, and a null or empty list returns without changing the view.
        // With 3 items, only index 0 is shown and the other two are ignored.
        if (banner.innerBanners == null || banner.innerBanners.size() <= 0) {
            return;
        }
        HotSearchBanner.InnerBanner innerBanner = banner.innerBanners.get(0);

        ImageLoader.with(img)
                .load(innerBanner.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img);
        // Replaces any listener from an earlier bind, and the lambda holds this bind's item.
        img.setOnClickListener(v -> onBannerClick(innerBanner, v));

        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", innerBanner);
    }

    private void onBannerClick(HotSearchBanner.InnerBanner innerBanner, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), innerBanner.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", innerBanner);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
