/*
 * Renders a feed banner row that shows the chosen regions and the state of the filter, and passes
 * taps on to a listener and a click tracker. The parent-taking constructor inflates the banner
 * layout and hands the view to the View constructor, which fills the four view fields through
 * ButterKnife. bind() then fills those views from a ZhaokaoBanner and sets fresh click handlers on
 * each call. A tap on the row goes to onRegionClick and a tap on the filter area goes to
 * onFilterClick, and each tap is logged under its own key even when the listener is null.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.ZhaokaoFragment;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.data.ZhaokaoBanner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickTracker;
import unnamed.CollectionUtils2;
import unnamed.StringHelper;

/**
 * 招考banner VH
 */
public class ZhaokaoBannerViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.region_content)
    TextView regionContentView;
    @BindView(R.id.filter_container)
    ViewGroup filterContainer;
    @BindView(R.id.filter_icon)
    ImageView filterIconView;
    @BindView(R.id.filter_text)
    TextView filterTextView;

    public ZhaokaoBannerViewHolder(ViewGroup parent) {
        // The last argument, attachToRoot false, only inflates against the parent for layout
        // params; the RecyclerView attaches the view itself later.
        this(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.moment_zhaokao_banner, parent, false));
    }

    public ZhaokaoBannerViewHolder(View itemView) {
        super(itemView);
        // The @BindView fields stay null until this runs, and bind() reads all of them.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Each call replaces the text, icon, color and both click listeners, so a recycled holder
     * keeps nothing from the item it showed before.
     */
    public void bind(ZhaokaoBanner data, final ZhaokaoFragment.BannerListener listener) {
        regionContentView.setText(formatRegions(data.getRegionDatas()));
        // One flag picks both the icon and the text color, so the two always agree.
        filterIconView.setImageResource(data.isFilter()
                ? R.drawable.moment_zhaokao_filter_selected
                : R.drawable.moment_zhaokao_filter);
        filterTextView.setTextColor(Color.parseColor(data.isFilter() ? "#3C7CFC" : "#636E92"));
        itemView.setOnClickListener(v -> onDistrictClick(listener, v));
        // filterContainer was found inside itemView, and it has its own listener, so a tap there
        // runs onOtherInfoClick instead of the row's handler.
        filterContainer.setOnClickListener(v -> onOtherInfoClick(listener, v));
    }

    private void onDistrictClick(ZhaokaoFragment.BannerListener listener, View v) {
        if (listener != null) {
            listener.onRegionClick();
        }
        // Tracking is tied to itemView rather than the tapped view v, and it runs whether or not a
        // listener was given.
        ClickTracker.getInstance().trackClick(itemView, "recruit.district");
    }

    private void onOtherInfoClick(ZhaokaoFragment.BannerListener listener, View v) {
        if (listener != null) {
            listener.onFilterClick();
        }
        ClickTracker.getInstance().trackClick(itemView, "recruit.otherinfo");
    }

    /**
     * Takes the last tag name of each group and joins them with "、", so [[A, B], [C]] gives "B、C".
     * An empty outer list, or groups that are all empty or end in a null or unnamed tag, give the
     * placeholder text instead.
     */
    public String formatRegions(List<List<ArticleTag>> regionDatas) {
        if (CollectionUtils2.isEmpty(regionDatas)) {
            return "添加报考省份";
        }
        // 每组取最后一级的名称
        List<String> regionNames = new ArrayList<>();
        for (List<ArticleTag> regionData : regionDatas) {
            if (CollectionUtils2.isEmpty(regionData)) {
                continue;
            }
            // The last entry of a group is its most specific level, and any earlier entries are
            // ignored.
            ArticleTag tag = regionData.get(regionData.size() - 1);
            if (tag == null || StringHelper.isEmpty(tag.getName())) {
                continue;
            }
            regionNames.add(tag.getName());
        }
        String region = StringHelper.join(regionNames, "、");
        // The join comes out empty when every group was skipped, so the placeholder is applied a
        // second time here.
        if (StringHelper.isEmpty(region)) {
            region = "添加报考省份";
        }
        return region;
    }
}
