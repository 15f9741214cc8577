/*
 * Shows a row that scrolls banner texts vertically and routes a tap to the banner on screen. The
 * constructor gives the row a pale background with rounded corners. bind keeps only the wrapper's
 * rolling banners that have content, formats each text with TopicTitleFormatter.highlightTitle and
 * passes them to the marquee. The click handler applies the same filter again to map the marquee
 * index back to a banner, then builds a route from its jump url or target id.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.RecommendBanner;
import com.vallenix.android.moment.home.feed.data.RecommendWrapper;
import com.vallenix.android.ui.VerticalMarqueeTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;
import io.reactivex.Observable;

public class RollingBannerViewHolder extends RecyclerView.ViewHolder {

    public RollingBannerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_topic_recommend_banner, parent, false));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        int cornerRadius = DensityUtils2.dpToPx(5);
        // The eight values are x and y radii for the four corners. All are 5dp, so every corner is
        // rounded the same way.
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        drawable.setColor(0xFFFFF7F3);
        itemView.setBackground(drawable);
    }

    public void bind(RecommendWrapper recommendWrapper) {
        // With no rolling banners the row is left as it is, including texts and a click listener
        // from an earlier bind.
        if (CollectionUtils2.isEmpty(recommendWrapper.getRollingBanner())) {
            return;
        }

        // banners -> List<CharSequence>
        List<CharSequence> texts = Observable.fromIterable(recommendWrapper.getRollingBanner())
                .filter(RollingBannerViewHolder::isValidBanner)
                .map(RollingBannerViewHolder::getBannerText)
                .toList()
                .blockingGet();

        if (CollectionUtils2.isEmpty(texts)){
            return;
        }

        VerticalMarqueeTextView marqueeTextView = itemView.findViewById(R.id.topics);
        marqueeTextView.setTexts(texts, false);
        marqueeTextView.setOnClickListener(view ->
                onBannerClick(marqueeTextView, texts, recommendWrapper, view));
    }

    private static boolean isValidBanner(RecommendBanner banner) throws Exception {
        return banner != null && !StringUtils2.isEmpty(banner.getContent());
    }

    private static CharSequence getBannerText(RecommendBanner recommendBanner) throws Exception {
        return recommendBanner == null ? "" : TopicTitleFormatter.highlightTitle(recommendBanner.getContent(), (int[][]) null);
    }

    private static void onBannerClick(VerticalMarqueeTextView marqueeTextView, List<CharSequence> texts, RecommendWrapper recommendWrapper, View v) {
        int current = marqueeTextView.getCurrentIndex();
        // The marquee's current index is taken as one ahead of the visible text and moved back one
        // with wrap-around. With 3 texts, current 0 gives (0+3-1)%3 = 2 and current 1 gives 0.
        int index = (current + texts.size() - 1) % texts.size();
        // The same filter as in bind is applied, so positions match the texts list. This depends
        // on the wrapper's banner list being unchanged since bind.
        List<RecommendBanner> banners = Observable.fromIterable(recommendWrapper.getRollingBanner())
                .filter(RollingBannerViewHolder::isValidBanner)
                .toList()
                .blockingGet();
        RecommendBanner banner = banners.get(index);
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // A banner with no url and a negative target id goes to hot topics. A url starting with
        // "http" opens the in-app browser with the url as a parameter, and any other url is used
        // as the route itself. A banner with no url and a target id of 0 or more opens that topic,
        // so id 7 gives "/moment/topic/7" with source=banner.
        if (StringUtils2.isEmpty(banner.getJumpUrl()) && banner.getTargetId() < 0) {
            builder.setUrl("/moment/topic/hot");
        } else if (!StringUtils2.isEmpty(banner.getJumpUrl())) {
            if (banner.getJumpUrl().startsWith("http")) {
                builder.setUrl("/browser")
                        .putParam("url", banner.getJumpUrl());
            } else {
                builder.setUrl(banner.getJumpUrl());
            }
        } else {
            builder.setUrl(String.format(Locale.CHINESE, "/moment/topic/%d", banner.getTargetId()))
                    .putParam("source", "banner");
        }
        Router.getInstance().open(v.getContext(), builder.build());
        EventTracker.logEvent(30080007L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
