/*
 * Binds a hot-search banner with exactly four inner banners to one row. Index 0 fills an image, a
 * title and three stats views, and indices 1 to 3 each fill an image and a title. For each item,
 * bind loads picUrl with 8 dp rounded corners, sets the title from desc, logs fb_banner_exposure
 * and sets a click listener. The four click handlers share one body: open jumpUrl, log
 * fb_banner_click, then report the view to the Sensors Data click tracker. The constructor's
 * ButterKnife.bind must fill the fields before bind is called.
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
 * 二大二小样式
 */
public class BannerTwoTwoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.img1)
    ImageView img1;
    /**
     * The stats views are filled only from index 0 through bindBannerStats.
     */
    @BindView(R.id.discuss_num)
    TextView discussNum;
    @BindView(R.id.read_num)
    TextView readNum;
    @BindView(R.id.sub_des)
    TextView subDes;

    /**
     * The second, third and fourth slots below take indices 1, 2 and 3 and have no stats views.
     */
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.img2)
    ImageView img2;

    @BindView(R.id.title3)
    TextView title3;
    @BindView(R.id.img3)
    ImageView img3;

    @BindView(R.id.title4)
    TextView title4;
    @BindView(R.id.img4)
    ImageView img4;

    public BannerTwoTwoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_hotsearch_banner_two_two, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(HotSearchBanner banner) {
        // Only a list of exactly four items is shown. With null, 3 or 5 items, bind returns before
        // any view changes, leaving a recycled row as it was.
        if (banner.innerBanners == null || banner.innerBanners.size() != 4) {
            return;
        }

        // Items map to slots by index: get(0) goes to img1 and title1, get(1) to img2 and title2,
        // and so on.
        HotSearchBanner.InnerBanner InnerBanner1 = banner.innerBanners.get(0);
        ImageLoader.with(img1)
                .load(InnerBanner1.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img1);
        // Each bind replaces the previous listener, and the lambda holds this bind's item, so
        // clicks follow the latest data.
        img1.setOnClickListener(v -> onImg1Click(InnerBanner1, v));
        title1.setText(InnerBanner1.desc);
        HotSearchBannerHelper.bindBannerStats(InnerBanner1, discussNum, readNum, subDes);
        // An exposure is logged for each item on every bind, so one bind of this row logs four
        // fb_banner_exposure events.
        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", InnerBanner1);

        HotSearchBanner.InnerBanner InnerBanner2 = banner.innerBanners.get(1);
        ImageLoader.with(img2)
                .load(InnerBanner2.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img2);
        img2.setOnClickListener(v -> onImg2Click(InnerBanner2, v));
        title2.setText(InnerBanner2.desc);
        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", InnerBanner2);

        HotSearchBanner.InnerBanner InnerBanner3 = banner.innerBanners.get(2);
        ImageLoader.with(img3)
                .load(InnerBanner3.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img3);
        img3.setOnClickListener(v -> onImg3Click(InnerBanner3, v));
        title3.setText(InnerBanner3.desc);
        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", InnerBanner3);

        HotSearchBanner.InnerBanner InnerBanner4 = banner.innerBanners.get(3);
        ImageLoader.with(img4)
                .load(InnerBanner4.picUrl)
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dpToPx(8f))))
                .into(img4);
        img4.setOnClickListener(v -> onImg4Click(InnerBanner4, v));
        title4.setText(InnerBanner4.desc);
        HotSearchBannerHelper.logBannerClick("fb_banner_exposure", InnerBanner4);
    }

    /**
     * The steps run in this order: open the link with the row's context, log fb_banner_click, then
     * hand the view to SensorsDataAutoTrackHelper. onImg2Click to onImg4Click repeat this for
     * their own items.
     */
    private void onImg1Click(HotSearchBanner.InnerBanner InnerBanner1, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), InnerBanner1.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", InnerBanner1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onImg2Click(HotSearchBanner.InnerBanner InnerBanner1, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), InnerBanner1.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", InnerBanner1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onImg3Click(HotSearchBanner.InnerBanner InnerBanner1, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), InnerBanner1.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", InnerBanner1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onImg4Click(HotSearchBanner.InnerBanner InnerBanner1, View v) {
        HotSearchBannerHelper.openHotSearchLink(itemView.getContext(), InnerBanner1.jumpUrl);
        HotSearchBannerHelper.logBannerClick("fb_banner_click", InnerBanner1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
