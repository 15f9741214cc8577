/*
 * Feed row that shows hot-search banners in a carousel with a circle indicator. The constructor
 * sets up the banner once, with an adapter over an empty list. bind then replaces only the
 * banner's data with the wrapper's list, so the same adapter serves every item this holder is
 * recycled for.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.HotSearchBannerWrapper;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

import unnamed.HotSearchBannerAdapter;

public class HotSearchBannerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.hot_search_banner)
    Banner bannerView;

    public HotSearchBannerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_hot_search_banner, parent, false));
        ButterKnife.bind(this, itemView);
        initBanner();
    }

    private void initBanner() {
        HotSearchBannerAdapter adapter = new HotSearchBannerAdapter(new ArrayList<>());
        bannerView.setAdapter(adapter)
                .setIndicator(new CircleIndicator(itemView.getContext()));
    }

    /**
     * data is dereferenced directly, so a null wrapper throws NullPointerException.
     */
    public void bind(HotSearchBannerWrapper data) {
        bannerView.setDatas(data.banners);
    }
}
