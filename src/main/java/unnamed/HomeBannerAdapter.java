/*
 * Drives a RecyclerView of mini banners that mixes BannerData.Banner and RecLecture items, telling
 * them apart per position with instanceof. Lectures get a RecMiniBanner view, and banners get an
 * inflated layout whose image is loaded with rounded corners. Both kinds share BannerViewHolder.
 * When an item binds, it wires a click path that notifies the listener, reports a view event and
 * tracks a click event. It also registers an exposure callback that tracks an exposure event with
 * the same properties. attachRecyclerView sets this adapter on the list, creates the exposure
 * tracker and rechecks exposure whenever scrolling settles.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.banner.RecMiniBanner;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.home.banner.BannerData;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBannerAdapter extends RecyclerView.Adapter {
    /**
     * Only equality with lectureViewType decides the view built and the binding used; the two ids
     * just need to differ.
     */
    private final int bannerViewType = 1991;
    private final int lectureViewType = 1992;
    /**
     * Held by reference as passed to setData, which must run before the list asks for the count.
     */
    private List<BaseData> items;
    private OnItemClickListener itemClickListener;
    /**
     * Null until attachRecyclerView creates it.
     */
    private ExposureTracker scrollTracker;

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up in every holder, but only the banner branch uses it; lectures bind through
         * itemView.
         */
        ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.mini_banner);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseData baseData);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createBannerViewHolder builds every holder.
        bindItemView((BannerViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }

    public BannerViewHolder createBannerViewHolder(ViewGroup parent, int viewType) {
        // Any type other than lectureViewType gets the inflated banner layout.
        View view = viewType == lectureViewType
            ? new RecMiniBanner(parent.getContext())
            : LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_card_mini_banner, parent, false);
        return new BannerViewHolder(view);
    }

    public void bindItemView(@NonNull BannerViewHolder holder, int position) {
        if (getItemViewType(position) == lectureViewType) {
            RecLecture lecture = (RecLecture) items.get(position);
            // One mapper serves both click and exposure, so both events carry identical
            // properties.
            ValueMapper<RecLecture, EventPropertyBuilder> eventMapper = HomeBannerAdapter::buildLectureEvent;
            ((RecMiniBanner) holder.itemView).bindLecture(
                lecture, () -> onLectureClick(lecture, holder, eventMapper)
            );
            attachExposureListener(holder.itemView, view -> trackLectureExposure(eventMapper, lecture, view));
        } else {
            BannerData.Banner banner = (BannerData.Banner) items.get(position);
            // Image is drawn with a 20-pixel corner radius.
            ImageLoader.with(holder.itemView)
                .load(banner.getImageUrl())
                .apply(ImageOptions.bitmapTransform(new RoundedCorners(20)))
                .into(holder.image);

            // buildBannerEvent takes the id from the bound banner and name and url from its
            // argument; both are the same banner here.
            ValueMapper<BannerData.Banner, EventPropertyBuilder> eventMapper = target -> buildBannerEvent(banner, target);
            holder.itemView.setOnClickListener(view -> onBannerClick(banner, holder, eventMapper, view));

            // These tags are rewritten on every bind, so a recycled holder reports its current
            // position and content.
            ViewTracker.setViewName(holder.itemView, "miniBanner");
            ViewTracker.setViewExtraPairs(holder.itemView, "position", position);
            ViewTracker.setViewExtraPairs(holder.itemView, "content", banner.getContent());
            ViewTracker.setViewExtraPairs(holder.itemView, "url", banner.getUrl());
            attachExposureListener(holder.itemView, view -> trackBannerExposure(eventMapper, banner, view));
        }
    }

    /**
     * Constant page, area and source values plus the lecture's title, id as text and url;
     * putCourseInfo appends course details.
     */
    private static EventPropertyBuilder buildLectureEvent(RecLecture lecture) {
        return EventPropertyBuilder.obtain()
            .put("current_page", "\u9898\u5e93\u9996\u9875")
            .put("banner_belong_area", "\u5c0fbanner")
            .put("banner_source", "\u7cfb\u7edf\u63a8\u8350")
            .put("banner_name", lecture.getTitle())
            .put("banner_id", String.valueOf(lecture.getId()))
            .put("jump_url", lecture.getUrl())
            .putCourseInfo();
    }

    /**
     * Order: listener, then view-event report with the lecture id, then the click event.
     */
    private void onLectureClick(RecLecture lecture, BannerViewHolder holder, ValueMapper<RecLecture, EventPropertyBuilder> eventMapper) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(lecture);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("banner_id", lecture.getId());
        ViewTracker.getInstance().reportViewEvent(holder.itemView, "minibanner", map);

        EventPropertyBuilder builder = eventMapper.apply(lecture);
        builder.track("fb_banner_click");
    }

    private static void trackLectureExposure(ValueMapper<RecLecture, EventPropertyBuilder> eventMapper, RecLecture data, View view) {
        EventPropertyBuilder builder = eventMapper.apply(data);
        builder.track("fb_banner_exposure");
    }

    /**
     * banner supplies the id, target supplies name and jump url; the source value differs from the
     * lecture version.
     */
    private static EventPropertyBuilder buildBannerEvent(BannerData.Banner banner, BannerData.Banner target) {
        return EventPropertyBuilder.obtain()
            .put("current_page", "\u9898\u5e93\u9996\u9875")
            .put("banner_belong_area", "\u5c0fbanner")
            .put("banner_source", "\u4eba\u5de5\u914d\u7f6e")
            .put("banner_name", target.getContent())
            .put("banner_id", String.valueOf(banner.getId()))
            .put("jump_url", target.getUrl())
            .putCourseInfo();
    }

    private void onBannerClick(
        BannerData.Banner banner,
        BannerViewHolder holder,
        ValueMapper<BannerData.Banner, EventPropertyBuilder> eventMapper,
        View view
    ) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(banner);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("banner_id", banner.getId());
        ViewTracker.getInstance().reportViewEvent(holder.itemView, "minibanner", map);

        EventPropertyBuilder builder = eventMapper.apply(banner);
        builder.track("fb_banner_click");
        // Only the banner path reports the click view to SensorsDataAutoTrackHelper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void trackBannerExposure(ValueMapper<BannerData.Banner, EventPropertyBuilder> eventMapper, BannerData.Banner data, View view) {
        EventPropertyBuilder builder = eventMapper.apply(data);
        builder.track("fb_banner_exposure");
    }

    // Only registers once a tracker exists, i.e. after attachRecyclerView
    private void attachExposureListener(View targetView, ValueConsumer<View> consumer) {
        if (scrollTracker != null) {
            // Registered with a 0 ms delay.
            scrollTracker.register(targetView, consumer, 0L);
        }
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // The tracker is created on the first call and reused afterwards.
        if (scrollTracker == null) {
            scrollTracker = ExposureTracker.forView(recyclerView);
        }
        recyclerView.setAdapter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is rechecked only when scrolling comes to rest, not while it moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollTracker.checkNow();
                }
            }
        });
    }

    public void setData(List<BaseData> items) {
        this.items = items;
        // Rebinds every row, which registers exposure callbacks again for the visible items.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types that are neither fall back to the base adapter's default view type.
        if (items.get(position) instanceof BannerData.Banner) {
            return bannerViewType;
        } else if (items.get(position) instanceof RecLecture) {
            return lectureViewType;
        }
        return super.getItemViewType(position);
    }
}
