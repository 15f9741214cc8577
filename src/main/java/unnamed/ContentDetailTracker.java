/*
 * Sends analytics events for a content detail page. Each tracking method picks the most specific
 * source it has: the chosen product, then the SPU detail, then the sale center. It then builds the
 * event through createEventBuilder, which adds intent extras, course prefix, content type, sale
 * status, title and prices. View time uses a named timer: start it with startViewTime, pause it in
 * pauseViewTime, resume it with endViewTime, and close it with trackViewTime, which attaches the
 * event properties.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.business.salecenter.data.SaleInfo;

import java.util.Map;

public class ContentDetailTracker {

    public static void trackDetailView(GuideCenter.SaleCenter saleCenter,
                                       ContentSPUDetail spuSummary,
                                       Activity activity, String contentType) {
        // With a null activity the intent is null, so createEventBuilder adds no extras and uses
        // an empty prefix.
        Intent intent = activity != null ? activity.getIntent() : null;
        // The chosen product is used only when the flag is set and the content is non-null. It
        // reports a single price, so is_range_price is "false".
        if (spuSummary != null && spuSummary.isHasUserChosenContent() && spuSummary.getChosenContent() != null) {
            Product content = spuSummary.getChosenContent();
            createEventBuilder(content, intent, contentType)
                    .put("content_id", content.getProductId())
                    .put("is_range_price", String.valueOf(false))
                    .track("fb_content_detail");
            return;
        }

        // Without a user-chosen product, the SPU reports a price range from its floor and top
        // prices.
        if (spuSummary != null) {
            createEventBuilder(spuSummary, intent, contentType)
                    .put("content_id", spuSummary.getId())
                    .put("is_range_price", String.valueOf(true))
                    .put("content_price_rangefloor", spuSummary.getFloorPrice())
                    .put("content_price_rangetop", spuSummary.getTopPrice())
                    .track("fb_content_detail");
            return;
        }

        // If both sources are null, no event is sent.
        if (saleCenter != null) {
            createEventBuilder(saleCenter, intent, contentType)
                    .put("content_id", saleCenter.getId())
                    .put("is_range_price", String.valueOf(true))
                    .put("content_price_rangefloor", saleCenter.getFloorPrice())
                    .put("content_price_rangetop", saleCenter.getTopPrice())
                    .track("fb_content_detail");
        }
    }

    /**
     * Differs from trackElementShow only in the event name passed on.
     */
    public static void trackOperation(String operationType, GuideCenter.SaleGuide saleGuide, ContentSPUDetail spuSummary,
                                      Activity activity, Map<String, String> tags, String contentType) {
        trackEvent("fb_content_detail_operation", operationType, saleGuide, spuSummary, activity, tags, contentType);
    }


    public static void trackElementShow(String operationType, GuideCenter.SaleGuide saleGuide, ContentSPUDetail spuSummary,
                                        Activity activity, Map<String, String> tags, String contentType) {
        trackEvent("fb_content_detail_elementshow", operationType, saleGuide, spuSummary, activity, tags, contentType);
    }

    public static void trackEvent(String eventName, String operationType, GuideCenter.SaleGuide saleGuide, ContentSPUDetail spuSummary,
                                  Activity activity, Map<String, String> tags, String contentType) {
        EventPropertyBuilder builder = null;
        Intent intent = activity != null ? activity.getIntent() : null;
        // Unlike trackDetailView, this ignores isHasUserChosenContent, so any non-null chosen
        // content is used.
        if (spuSummary != null && spuSummary.getChosenContent() != null) {
            Product content = spuSummary.getChosenContent();
            builder = createEventBuilder(content, intent, contentType)
                    .put("content_id", content.getProductId());
        } else if (spuSummary != null) {
            builder = createEventBuilder(spuSummary, intent, contentType)
                    .put("content_id", spuSummary.getId());
        } else if (saleGuide != null && saleGuide.getSaleCenter() != null) {
            builder = createEventBuilder(saleGuide.getSaleCenter(), intent, contentType)
                    .put("content_id", saleGuide.getSaleCenter().getId());
        }

        if (builder != null) {
            if (tags != null) {
                // Tags are added before operation_type and ke_course, which are put afterwards.
                for (Map.Entry<String, String> entry : tags.entrySet()) {
                    builder.put(entry.getKey(), entry.getValue());
                }
            }
            builder.put("operation_type", operationType)
                    .put("ke_course", saleGuide != null ? saleGuide.getKePrefix() : null)
                    .track(eventName);
        }
    }

    public static void startViewTime() {
        EventPropertyBuilder.startTimer("fb_content_detail_viewtime");
    }

    public static void pauseViewTime() {
        // Pauses without ending, so time while the page is hidden is not counted.
        EventPropertyBuilder.pauseTimer("fb_content_detail_viewtime");
    }

    /**
     * Called when the page shows again (onResume): the paused timer goes on.
     */
    public static void endViewTime() {
        EventPropertyBuilder.resumeTimer("fb_content_detail_viewtime");
    }

    /**
     * Has no chosen-product branch and always reports a price range. If both sources are null, the
     * timer is not ended.
     */
    public static void trackViewTime(GuideCenter.SaleCenter saleCenter,
                                     ContentSPUDetail spuSummary,
                                     Activity activity, String contentType) {
        Intent intent = activity != null ? activity.getIntent() : null;
        if (spuSummary != null) {
            createEventBuilder(spuSummary, intent, contentType)
                    .put("content_id", spuSummary.getId())
                    .put("is_range_price", String.valueOf(true))
                    .put("content_price_rangefloor", spuSummary.getFloorPrice())
                    .put("content_price_rangetop", spuSummary.getTopPrice())
                    .endTimer("fb_content_detail_viewtime");
            return;
        }

        if (saleCenter != null) {
            createEventBuilder(saleCenter, intent, contentType)
                    .put("content_id", saleCenter.getId())
                    .put("is_range_price", String.valueOf(true))
                    .put("content_price_rangefloor", saleCenter.getFloorPrice())
                    .put("content_price_rangetop", saleCenter.getTopPrice())
                    .endTimer("fb_content_detail_viewtime");
        }
    }

    /**
     * Product, ContentSPUDetail and SaleCenter are all passed in as SaleInfo. saleInfo must be
     * non-null because its title and prices are read.
     */
    private static EventPropertyBuilder createEventBuilder(SaleInfo saleInfo, Intent intent, String contentType) {
        // This is a raw Pair, and its second element is cast to String for goods_sale_status.
        Pair saleStatus = SalePriceUtils.getSaleStatus(saleInfo);

        String prefix = "";
        if (intent != null) {
            // Prefers the "tiCourse" extra when it is present, otherwise reads "tikuPrefix". If
            // neither is set, prefix becomes null.
            String extraKey = intent.getStringExtra("tiCourse") == null ? "tikuPrefix" : "tiCourse";
            prefix = intent.getStringExtra(extraKey);
        }

        return EventPropertyBuilder.obtain()
                .putIntentExtras(intent)
                .put("ke_course", prefix)
                .put("content_type", contentType)
                .put("goods_sale_status", (String) saleStatus.second)
                .put("content_title", saleInfo.getTitle())
                .put("content_original_price", saleInfo.getPrice())
                .put("content_current_price", saleInfo.getPayPrice());
    }
}
