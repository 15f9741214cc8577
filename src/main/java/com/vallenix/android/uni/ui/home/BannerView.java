/*
 * Shows a horizontal row of banner tiles. The constructor adds a horizontal LinearLayout that
 * fills the width. refresh rebuilds the tiles from BannerLogic's current banners on each call. A
 * tap goes to onBannerClick, which picks one of the four listener methods by the banner's type.
 * Banners are read only during refresh, so changes in BannerLogic appear only after the next
 * refresh.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;

import unnamed.BannerLogic;

/**
 * The older home's banner row: one tile per banner {@link BannerLogic} holds, side by side in the
 * banner container; a tap opens what the banner's type names.
 */
public class BannerView extends FrameLayout {
    private final LinearLayout bannerContainer;
    /**
     * Not null-checked, so onBannerClick needs it to be non-null for any of the four known types.
     */
    private final OnBannerClickListener listener;

    public interface OnBannerClickListener {
        void onCategoryClick(int categoryId);

        void onMkdsEnrollClick();

        void onMkdsClick();

        void onUrlClick(String url);
    }

    public BannerView(Context context, OnBannerClickListener listener) {
        super(context);
        this.listener = listener;
        bannerContainer = new LinearLayout(context);
        bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(bannerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /** Shows the banners held now; with none the row takes no room. */
    public void refresh() {
        // Removing the old tiles first means repeated calls do not add another set of tiles each
        // time.
        bannerContainer.removeAllViews();
        // Each click listener captures its own banner through this final variable.
        for (final BannerLogic.Banner banner : BannerLogic.getInstance().banners) {
            TextView tile = new TextView(getContext());
            tile.setText(banner.title);
            tile.setGravity(Gravity.CENTER);
            tile.setBackgroundColor(0xFF42A5F5);
            tile.setTextColor(0xFFFFFFFF);
            // Width 0 with weight 1 gives the tiles equal shares of the row. With three banners,
            // each tile takes a third of the width minus its 2dp margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(UIUtils.dp2px(2), 0, UIUtils.dp2px(2), 0);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(banner);
                }
            });
            bannerContainer.addView(tile, params);
        }
        // The list is read again after the tiles are built; when it is empty the row is GONE and
        // takes no room.
        setVisibility(BannerLogic.getInstance().banners.isEmpty() ? GONE : VISIBLE);
    }

    private void onBannerClick(BannerLogic.Banner banner) {
        switch (banner.type) {
            case BannerLogic.Banner.TYPE_CATEGORY:
                listener.onCategoryClick(banner.categoryId);
                break;
            case BannerLogic.Banner.TYPE_MKDS_ENROLL:
                listener.onMkdsEnrollClick();
                break;
            case BannerLogic.Banner.TYPE_MKDS:
                listener.onMkdsClick();
                break;
            case BannerLogic.Banner.TYPE_URL:
                listener.onUrlClick(banner.url);
                break;
            // Banner types other than these four do nothing on tap.
            default:
                break;
        }
    }
}
