/*
 * Static helpers for hot-search banners. One opens a banner link through the router and logs which
 * kind it was, one fills a banner's stats views, and one logs a click with the banner's
 * properties.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.moment.home.feed.data.HotSearchBanner;

public class HotSearchBannerHelper {

    public static void openHotSearchLink(Context context, String link){
        // Links containing moment/topic count as hot-search and get fromType=1&source=banner
        // added, joined with & if a query already exists. E.g. moment/topic?id=5 becomes
        // moment/topic?id=5&fromType=1&source=banner.
        boolean isFromSearch = link.contains("moment/topic");
        if (isFromSearch) {
            String param = String.format("fromType=%d&source=%s", 1, "banner");
            if (link.contains("?")) {
                link += "&" + param;
            } else {
                link += "?" + param;
            }
        }

        Router.getInstance().open(context, link);

        // Both branches log the same event id; only the type property tells hot-search from
        // banner.
        if (isFromSearch) {
            EventTracker.logEvent(30030023L, "type", "热搜");
        } else {
            EventTracker.logEvent(30030023L, "type", "banner");
        }
    }

    public static void bindBannerStats(HotSearchBanner.InnerBanner innerBanner, TextView tvPostNum,
                                       TextView tvReadNum, TextView subDescView){
        // A non-empty subDesc replaces both counts and shows in their place.
        if (!TextUtils.isEmpty(innerBanner.subDesc)) {
            tvPostNum.setVisibility(View.GONE);
            tvReadNum.setVisibility(View.GONE);
            subDescView.setVisibility(View.VISIBLE);
            subDescView.setText(innerBanner.subDesc);
        } else {
            tvPostNum.setVisibility(View.VISIBLE);
            tvReadNum.setVisibility(View.VISIBLE);
            subDescView.setVisibility(View.GONE);
            // Each count is the formatted number in dark grey followed by its label in the accent
            // colour. Without topicInfoRet both views stay visible but blank.
            if (innerBanner.topicInfoRet != null) {
                SpanUtils spanUtils = new SpanUtils();
                spanUtils.append(CountFormatter.formatCount(innerBanner.topicInfoRet.postNum)).setForegroundColor(
                        Color.parseColor("#333333")).append("人讨论").setForegroundColor(Color.parseColor("#A36D62"));
                tvPostNum.setText(spanUtils.create());

                spanUtils = new SpanUtils();
                spanUtils.append(CountFormatter.formatCount(innerBanner.topicInfoRet.readNum)).setForegroundColor(
                        Color.parseColor("#333333")).append("人阅读").setForegroundColor(Color.parseColor("#A36D62"));
                tvReadNum.setText(spanUtils.create());
            } else {
                tvPostNum.setText("");
                tvReadNum.setText("");
            }
        }
    }

    public static void logBannerClick(String jump, HotSearchBanner.InnerBanner banner) {
        // jump is passed to track; bannerId is converted to a string before it is put.
        EventPropertyBuilder.obtain().put("current_page", "推荐")
                .put("banner_belong_area", "发现banner")
                .put("banner_source", "人工配置")
                .put("banner_name", banner.desc)
                .put("banner_id", String.valueOf(banner.bannerId))
                .put("jump_url", banner.jumpUrl)
                .track(jump);
    }
}
