/*
 * Collects analytics properties for course screens into EventPropertyBuilder instances and sends
 * them with track under fixed event names. An EventProvider view model is stored per activity
 * under EVENT_PROVIDER_KEY plus the course prefix and built by ProviderFactory. It holds the page
 * name, selected course and prefix, so registerEventProvider has to run in an activity before
 * getEventBuilder can add those values there. The log methods start either from that shared
 * builder or from a fresh one, then add content id, title, prices and sale status taken from the
 * detail or goods models and from LectureSalePriceHelper.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.detail.LectureSPUDetail;

public class CourseEvents {

    /**
     * The view model key embeds kePrefix, so one activity can hold a provider per prefix. If a
     * provider already exists under that key, ViewModelProvider returns it and this call's page
     * name and course are not applied.
     */
    public static void registerEventProvider(FragmentActivity activity, String kePrefix, String currentPage, LectureCourse selectedCourse) {
        ViewModelProviders.of(activity, new ProviderFactory(kePrefix, currentPage, selectedCourse)).get(EVENT_PROVIDER_KEY + kePrefix, EventProvider.class);
    }

    public static EventPropertyBuilder getEventBuilder(Context context, String kePrefix) {
        Activity activity = ContextUtils2.getActivity(context);
        if (!(activity instanceof FragmentActivity)) {
            return EventPropertyBuilder.obtain().put("ke_course", kePrefix);
        }
        try {
            // If registerEventProvider has not run for this activity and prefix, the default
            // factory cannot build EventProvider, which has no no-argument constructor. In that
            // case get throws, and the catch returns the same ke_course-only builder as the
            // non-fragment case.
            return ViewModelProviders.of((FragmentActivity) activity).get(EVENT_PROVIDER_KEY + kePrefix, EventProvider.class).buildEvent();
        } catch (Exception e) {
            return EventPropertyBuilder.obtain().put("ke_course", kePrefix);
        }

    }

    // 详情页相关

    public static void logLectureSaleDetail(String kePrefix, LectureSPUDetail.LectureForSale lectureForSale, Intent intent, String contentType) {
        // The second element of the helper's pair is the buy button text, which is reused below as
        // goods_sale_status; the first element is not used here.
        Pair<Boolean, CharSequence> buttonState = LectureSalePriceHelper.buyButtonState(lectureForSale);
        // This records a single, non-ranged lecture: is_range_price is always the string "false"
        // here, and episode_number falls back to 0 when the episode list is null.
        EventPropertyBuilder eventPropertyBuilder = EventPropertyBuilder.obtain().putIntentExtras(intent)
                .put("ke_course", kePrefix)
                .put("content_type", contentType)
                .put("content_id", lectureForSale.getId())
                .put("content_title", lectureForSale.getTitle())
                .put("goods_sale_status", buttonState.second.toString())
                .put("buy_status", lectureForSale.isPaid() ? "已购买" : "未购买")
                .putDate("content_start_date", lectureForSale.getStartTime())
                .putDate("content_end_date", lectureForSale.getEndTime())
                .put("episode_number", lectureForSale.getEpisodes() == null ? 0 : lectureForSale.getEpisodes().size())
                .put("is_support_groupon", String.valueOf(lectureForSale.getGrouponRule() != null))
                .put("is_range_price", String.valueOf(false))
                .put("content_original_price", lectureForSale.getOriginPrice())
                .put("content_current_price", lectureForSale.getPayPrice())
                .put("content_price_rangefloor", lectureForSale.getFloorPrice())
                .put("content_price_rangetop", lectureForSale.getTopPrice());
        // A member price is added only when the first discount has show type 1; later discounts
        // are never checked.
        if (CollectionUtils2.isNotEmpty(lectureForSale.getDiscounts()) && lectureForSale.getDiscounts().get(0).getShowType() == 1) {
            eventPropertyBuilder.put("content_vip_price", lectureForSale.getDiscounts().get(0).getDiscountedPrice());
        }
        eventPropertyBuilder.track("fb_content_detail");
    }


    /**
     * Records a range-priced course detail under the same event name as logLectureSaleDetail, but
     * with a fixed content type, is_range_price "true" and only the floor and top prices, with no
     * sale or buy status.
     */
    public static void logStandardCourseDetail(String kePrefix, LectureSPUDetail lectureSPUDetail, Intent intent) {
        EventPropertyBuilder.obtain().putIntentExtras(intent)
                .put("ke_course", kePrefix)
                .put("content_type", "规格化课程")
                .put("content_id", lectureSPUDetail.getId())
                .put("content_title", lectureSPUDetail.getTitle())
                .put("is_range_price", String.valueOf(true))
                .put("content_price_rangefloor", lectureSPUDetail.getFloorPrice())
                .put("content_price_rangetop", lectureSPUDetail.getTopPrice())
                .track("fb_content_detail");
    }

    public static void setKePrefix(FragmentActivity activity, String kePrefix) {
        // StringViewModel is passed as its own factory; the provider uses it only to create a
        // fresh StringViewModel the first time for this activity, and after that returns the
        // stored one, whose prefix each call overwrites.
        StringViewModel stringViewModel = ViewModelProviders.of(activity, new StringViewModel()).get(StringViewModel.class);
        stringViewModel.setPrefix(kePrefix);
    }

    public static void logGoodsClick(Context context, String kePrefix, Goods goods, GoodsCardInfo goodsCardInfo, String event) {
        String contentType = null;
        String title = null;

        // Content type codes 0, 3, 13 and 14 each pick a label and read the title from the
        // matching summary; any other code leaves both content_type and title null, and they are
        // still put.
        switch (goods.getContentType()) {
            case 0:
                contentType = "课程";
                title = goods.getLectureSummary().getTitle();
                break;
            case 3:
                contentType = "商品集";
                title = goods.getLectureSetSummary().getTitle();
                break;
            case 13:
                contentType = "导购";
                title = goods.getGuideContentSummary().getTitle();
                break;
            case 14:
                contentType = "规格化课程";
                title = goods.getLectureSPUSummary().getTitle();
                break;
        }
        EventPropertyBuilder builder = CourseEvents.getEventBuilder(context, kePrefix);
        // The sale status always comes from the lecture summary, whatever the content type is.
        Pair<Boolean, CharSequence> statePair = LectureSalePriceHelper.buyButtonState(goods.getLectureSummary());
        builder.put("content_type", contentType)
                .put("content_id", goods.getId())
                .put("content_title", title)
                .put("goods_sale_status", statePair.second.toString())
                .track(event);
    }


    /**
     * A null course, or one without a selected province, sends null for the fields it would have
     * supplied.
     */
    public static void logCourseListView(LectureCourse course) {
        EventPropertyBuilder.obtain().put("current_page", "课程列表页")
                .put("ke_course", course == null ? null : course.getPrefix())
                .put("select_city", course == null || course.getSelectProvince() == null ? null : course.getSelectProvince().getShortName())
                .track("fb_course_list_view");
    }

    public static void logDetailOperation(Context context, String operationType) {
        Activity activity = ContextUtils2.getActivity(context);
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        try {
            // Any exception from here on, from the view model lookup or from the models, is
            // swallowed and nothing is tracked; nothing is tracked either while the detail
            // LiveData has no value.
            LectureSpuDetailViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(LectureSpuDetailViewModel.class.getName(), LectureSpuDetailViewModel.class);
            LectureSPUDetail lectureSPUDetail = viewModel.getDetailLiveData().getValue();
            if (lectureSPUDetail == null) {
                return;
            }
            String prefix = null;
            if (activity.getIntent() != null) {
                // ke_course here comes from the activity intent's "kePrefix" extra rather than
                // from an EventProvider, and it stays null when there is no intent or no extra.
                prefix = activity.getIntent().getStringExtra("kePrefix");
            }
            EventPropertyBuilder builder = EventPropertyBuilder.obtain();
            builder.put("operation_type", operationType)
                    .put("ke_course", prefix)
                    .put("content_type", CollectionUtils2.isEmpty(lectureSPUDetail.getLabels()) ? "课程" : "规格化课程") //规格化sku下有label，没label的就是普通课程
                    .put("content_id", lectureSPUDetail.getChosenLecture() != null ? lectureSPUDetail.getChosenLecture().getId() : lectureSPUDetail.getId())
                    .put("content_title", lectureSPUDetail.getChosenLecture() != null ? lectureSPUDetail.getChosenLecture().getTitle() : lectureSPUDetail.getTitle());
            if (lectureSPUDetail.getChosenLecture() != null) {
                Pair<Boolean, CharSequence> buttonState = LectureSalePriceHelper.buyButtonState(lectureSPUDetail.getChosenLecture());
                builder.put("goods_sale_status", buttonState.second.toString());
            }
            // buy_status is the string "true" only for a chosen lecture that is paid. With no
            // chosen lecture it is "false", and goods_sale_status is left out.
            builder.put("buy_status", String.valueOf(lectureSPUDetail.getChosenLecture() != null && lectureSPUDetail.getChosenLecture().isPaid()));
            builder.track("fb_content_detail_operation");
        } catch (Exception ignore) {

        }

    }

    /**
     * Serves as both the view model and its own factory, so setKePrefix can hand an instance to
     * ViewModelProviders.of; create ignores modelClass and always returns a new StringViewModel.
     */
    static class StringViewModel extends ViewModel implements ViewModelProvider.Factory {
        private String prefix;

        private StringViewModel() {
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new StringViewModel();
        }
    }

    /**
     * Carries the registerEventProvider arguments into the view model store. create ignores
     * modelClass and always builds an EventProvider.
     */
    static class ProviderFactory implements ViewModelProvider.Factory {
        private final String prefix;
        private final String pageName;
        private final LectureCourse course;

        public ProviderFactory(String prefix, String pageName, LectureCourse course) {
            this.prefix = prefix;
            this.pageName = pageName;
            this.course = course;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new EventProvider(prefix, pageName, course);
        }
    }


    static class EventProvider extends ViewModel {

        private final String prefix;

        private final String pageName;

        private final LectureCourse course;

        public EventProvider(String prefix, String pageName, LectureCourse course) {
            this.prefix = prefix;
            this.pageName = pageName;
            this.course = course;
        }


        /**
         * Each call returns a new builder preloaded with this provider's page name, the short name
         * of the course's selected province (null when the course or province is missing) and the
         * prefix.
         */
        public EventPropertyBuilder buildEvent() {
            return EventPropertyBuilder.obtain()
                    .put("current_page", pageName)
                    .put("select_city", course == null || course.getSelectProvince() == null ? null : course.getSelectProvince().getShortName())
                    .put("ke_course", prefix);
        }
    }

    /**
     * Prefix of the view model key; registerEventProvider and getEventBuilder must build the key
     * the same way to reach the same provider.
     */
    private static final String EVENT_PROVIDER_KEY = "event_provider_";

}
