/*
 * Binds a hot-search banner holding exactly three inner banners to one row. The first item fills
 * an image, a title and three stats views. The second and third fill only an image and a title.
 * For each item, bind loads picUrl with rounded corners, logs fb_banner_exposure and sets a click
 * listener. Each click handler opens jumpUrl, logs fb_banner_click and reports the view to the
 * Sensors Data click tracker. ButterKnife.bind in the constructor must fill the views before bind
 * runs.
 */
package com.vallenix.android.moment.home.feed.hotsearchbanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 一大两小样式
 */
public class BannerOneTwoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.img1)
    ImageView img1;
    /**
     * These stats views are filled only from the first item (index 0) through bindBannerStats.
     */
    @BindView(R.id.discuss_num)
    TextView discussNum;
    @BindView(R.id.read_num)
    TextView readNum;
    @BindView(R.id.sub_des)
    TextView subDes;

    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.img2)
    ImageView img2;

    @BindView(R.id.title3)
    TextView title3;
    @BindView(R.id.img3)
    ImageView img3;

    public BannerOneTwoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_hotsearch_banner_one_two, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(HotSearchBanner banner) {
        // The list must hold exactly three items. A null list, or one of 2 or 4 items, returns
        // before any view changes, so a recycled row keeps what its previous bind set.
        if (banner.innerBanners == null || banner.innerBanners.size() != 3) {
            return;
        }

        HotSearchBanner.InnerBanner innerBanner1 = banner.innerBanners.get(0);
        // The radius from DensityUtils2.dpToPx(8f) goes to Glide's RoundedCorners, which takes
        // pixels.
        ImageLoader.with(img1)
                .load(innerBanner1.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img1);
        // setOnClickListener replaces the listener from any earlier bind, and the lambda holds
        // this bind's item, so a click acts on the latest data.
        img1.setOnClickListener(v -> onImg1Click(innerBanner1, v));
        title1.setText(innerBanner1.desc);
        HotSearchBannerHelper.bindBannerStats(innerBanner1, discussNum, readNum, subDes);
        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", innerBanner1);

        HotSearchBanner.InnerBanner innerBanner2 = banner.innerBanners.get(1);
        ImageLoader.with(img2)
                .load(innerBanner2.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img2);
        img2.setOnClickListener(v -> onImg2Click(innerBanner2, v));
        title2.setText(innerBanner2.desc);
        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", innerBanner2);

        HotSearchBanner.InnerBanner innerBanner3 = banner.innerBanners.get(2);
        ImageLoader.with(img3)
                .load(innerBanner3.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img3);
        img3.setOnClickListener(v -> onImg3Click(innerBanner3, v));
        title3.setText(innerBanner3.desc);
        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", innerBanner3);
    }

    /**
     * Opens the item's jumpUrl with the row's context, logs fb_banner_click, then passes the view
     * to trackViewOnClick. onImg2Click and onImg3Click repeat this for their own items.
     */
    private void onImg1Click(HotSearchBanner.InnerBanner innerBanner1, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), innerBanner1.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", innerBanner1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onImg2Click(HotSearchBanner.InnerBanner innerBanner1, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), innerBanner1.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", innerBanner1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onImg3Click(HotSearchBanner.InnerBanner innerBanner1, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), innerBanner1.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", innerBanner1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
