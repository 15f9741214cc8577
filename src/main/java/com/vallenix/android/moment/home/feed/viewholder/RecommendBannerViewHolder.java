/*
 * Shows a one-line recommendation banner in the feed and handles its tap. Each bind sets the text,
 * attaches a click handler that captures the banner and its position, and records an exposure
 * event, so exposure is recorded again every time the holder is rebound. A tap routes by banner
 * type and URL scheme, then logs a type-specific event and a click event carrying the same
 * properties as the exposure.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.RecommendBanner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import unnamed.PageNames;
import unnamed.RouteRequest;
import unnamed.Router;

public class RecommendBannerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.content)
    TextView contentView;



    public RecommendBannerViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_feed_recommend_banner, parent, false));
    }

    public RecommendBannerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(RecommendBanner recommendBanner, int position) {
        contentView.setText(recommendBanner.getContent());
        itemView.setOnClickListener(v -> onBannerClick(recommendBanner, position, v));
        trackBannerEvent("fb_banner_exposure", recommendBanner, position);


    }

    /**
     * Chooses one of three routes. A type-2 banner with an http or https URL opens the /browser
     * route with a fixed title. Any other http or https URL opens that route without a title.
     * Anything else goes to the router as is, so a type-1 banner with an https URL takes the
     * second branch.
     */
    private void onBannerClick(RecommendBanner recommendBanner, int position, View view) {
        String url = recommendBanner.getJumpUrl();
        if (recommendBanner.getBannerType() == 2
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            Router.getInstance().open(itemView.getContext(), new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("title", "问答规则说明")
                    .putParam("url", url)
                    .build()
            );
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Router.getInstance().open(itemView.getContext(),
                    new RouteRequest.Builder()
                            .setUrl("/browser")
                            .putParam("url", url)
                            .build());
        } else {
            Router.getInstance().open(itemView.getContext(), url);
        }
        logBannerClick(recommendBanner);
        trackBannerEvent("fb_banner_click", recommendBanner, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Picks one event id for type 1, another for type 2, and a third for every other type.
     */
    private void logBannerClick(RecommendBanner recommendBanner) {
        if (recommendBanner.getBannerType() == 1) {
            EventTracker.logEvent(30060004L);
        } else if (recommendBanner.getBannerType() == 2) {
            EventTracker.logEvent(30060002L);
        } else {
            EventTracker.logEvent(30050017L);
        }
    }

    private void trackBannerEvent(String biEventId, RecommendBanner recommendBanner, int position) {
        // The page name is looked up from the position passed to bind, so the click event reuses
        // the position captured at bind time.
        String currentPage =PageNames.of(position);
        EventPropertyBuilder.obtain()
                .put("current_page", currentPage)
                .put("banner_belong_area", "公告栏")
                .put("banner_source", "人工配置")
                .put("banner_name", recommendBanner.getContent())
                .put("banner_id", String.valueOf(recommendBanner.getId()))
                .put("jump_url", recommendBanner.getJumpUrl())
                .track(biEventId);
    }

}
