/*
 * Binds one goods card: title, subtitle, price and sale texts, up to three teacher avatars and
 * highlight tags, all taken from a GoodsCardInfo built from the goods. It also wires click and
 * exposure logging and sets the trial button per content type. When the goods are near a sale
 * start or stop, it runs a SaleCountdown that rebuilds and rebinds the info. startCountdown
 * cancels the old countdown before starting a new one, so a recycled holder runs at most one. The
 * adapter calls cancelCountdown on detach.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import androidx.arch.core.util.Function;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.GuideContentSummary;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.LectureSPUSummary;
import com.vallenix.android.ke.data.LectureSet;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GoodsCardHolder extends RecyclerView.ViewHolder {
    private final ViewHelper viewFinder;
    private final String from;
    /**
     * Filled in the constructor from avatarIds in the same order, so slot i shows teacher i.
     */
    private ImageView[] avatarViews = new ImageView[3];
    private final int[] avatarIds = new int[]{R.id.avatar1, R.id.avatar2, R.id.avatar3};
    /**
     * Holds the running countdown, or null when the current goods need none.
     */
    private SaleCountdown countdown;

    public GoodsCardHolder(ViewGroup parent, String from) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_goods_item, parent, false));
        this.from = from;
        viewFinder = new ViewHelper(this.itemView);
        for (int i = 0; i < avatarIds.length; i++) {
            avatarViews[i] = (ImageView) viewFinder.getView(avatarIds[i]);
        }
    }

    public void bind(Goods goods, Function<Goods, Boolean> goodsClickListener) {
        // A rank of -1 is what click logging reports when no rank is given.
        bind(goods, goodsClickListener, -1);
    }

    public void bind(Goods goods, Function<Goods, Boolean> goodsClickListener, int rank) {
        // The click and exposure handlers capture this first info, even after a countdown refresh
        // rebinds newer texts.
        final GoodsCardInfo info = GoodsCardInfo.create(goods);
        // The listener is replaced on each bind, so a recycled card reports the goods it now
        // shows.
        this.itemView.setOnClickListener((v) -> {
            goodsClickListener.apply(goods);
            Map<String, Object> customData = new HashMap<>();
            customData.put("lecture_id", goods.getId());
            customData.put("rank", rank);
            customData.put("type", goods.getContentType());
            ViewTracker.getInstance().reportViewEvent(GoodsCardHolder.this.itemView, "lecture-card", customData);
            CourseEvents.logGoodsClick(itemView.getContext(), from, goods, info, "fb_courselist_click");
            // The click reports one event id to reportJingpinban, and the bind itself reports
            // another at the end of this method.
            reportJingpinban(60010087, goods);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        bindInfo(info);
        startCountdown(goods);

        ViewTracker.setViewName(itemView, "lecture-card");
        ViewTracker.setViewExtraPairs(itemView, "id", goods.getId());
        ViewTracker.setViewExtraPairs(itemView, "type", goods.getContentType());

        // Only types 0, 3, 13 and 14 set the trial view, and only type 0 gives it a click handler.
        // Other types leave the trial view as the previous bind left it.
        switch (goods.getContentType()) {
            case 0:
                final Lecture lecture = goods.getLectureSummary();
                viewFinder.setVisibility(R.id.trial, lecture.isCanAudition() ? View.VISIBLE : View.GONE)
                        .setOnClickListener(R.id.trial, v -> {
                            RouteNavigator.openLectureDetailTab(v.getContext(), from, lecture.getId(), "lecture.card", 1);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                break;
            case 3:
                viewFinder.setVisibility(R.id.trial, goods.getLectureSetSummary() != null && goods.getLectureSetSummary().isCanAudition() ? View.VISIBLE : View.GONE);
                break;
            case 13:
                viewFinder.setVisibility(R.id.trial, View.GONE);
                break;
            case 14:
                viewFinder.setVisibility(R.id.trial, goods.getLectureSPUSummary() != null && goods.getLectureSPUSummary().isHasAudition() ?
                        View.VISIBLE : View.GONE);
                break;
        }

        // Exposure is logged through the same CourseEvents call as clicks, with an exposure event
        // name instead.
        ExposureTracker.forView(itemView).register(itemView, (v) -> {
            CourseEvents.logGoodsClick(itemView.getContext(), from, goods, info, "fb_courselist_exposure");
        }, 300L);

        reportJingpinban(60010086, goods);
    }

    private void bindInfo(GoodsCardInfo info) {
        // With a null info the texts, avatars and tags keep their previous values.
        if (info == null) {
            return;
        }

        viewFinder.setText(R.id.title, info.getTitle())
                .setText(R.id.subtitle, info.getSubtitle())
                .setText(R.id.price_info, info.getPriceInfo())
                .setText(R.id.sale_info, info.getSaleInfo());
        bindTeachers(info.getTeachers());
        bindTags(info.getHighlights());
    }

    private void bindTeachers(List<Teacher> teachers) {
        // If ViewAttachChecker rejects the item view, avatars are left untouched and no Glide load
        // starts.
        if (!ViewAttachChecker.isValid(itemView)) {
            return;
        }

        for (int i = 0; i < avatarViews.length; i++) {
            ImageView avatar = avatarViews[i];
            // Slots beyond the teacher count are made INVISIBLE, so they keep their space. With
            // two teachers, the third slot is hidden, and a fourth teacher is never shown.
            if (CollectionUtils2.isEmpty(teachers) || i >= teachers.size()) {
                avatar.setVisibility(View.INVISIBLE);
            } else {
                avatar.setVisibility(View.VISIBLE);
                Teacher teacher = teachers.get(i);
                Glide.with(itemView)
                        .load(ApiImageUrls.getAvatarUrl(teacher != null ? teacher.getAvatar() : ""))
                        .apply(new RequestOptions().error(R.drawable.icon_teacher_avatar_default)
                                .placeholder(R.drawable.icon_teacher_avatar_default))
                        .into(avatar);

                avatar.setOnClickListener(v -> {
                    RouteNavigator.openTeacherEpisodes(v.getContext(), from, teacher);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
    }

    private void bindTags(List<Highlight> highlights) {
        FbFlowLayout tags = (FbFlowLayout) viewFinder.getView(R.id.tags);
        LectureSaleTextUtils.fillHighlightTags(tags, highlights);
    }

    private void startCountdown(Goods goods) {
        // Cancelling first means a recycled holder never keeps ticking for goods it no longer
        // shows.
        cancelCountdown();
        if (!isOnSale(goods)) {
            return;
        }
        // The callback rebuilds GoodsCardInfo from the same goods, so time-dependent texts are
        // recomputed on each call.
        countdown = new SaleCountdown(() -> refreshInfo(goods));
        countdown.start();
    }

    private void refreshInfo(Goods goods) {
        GoodsCardInfo info = GoodsCardInfo.create(goods);
        bindInfo(info);
    }

    void cancelCountdown() {
        // Clearing the field makes a second cancel a no-op.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }

    /**
     * Decides whether a card needs a live countdown. The non-empty check on special identities
     * short-circuits to true. Unknown content types return false.
     */
    private static boolean isOnSale(Goods goods) {
        switch (goods.getContentType()) {
            case 0:
                Goods.ContentLecture lecture = goods.getLectureSummary();
                if (CollectionUtils2.isNotEmpty(lecture.getSpecialIdentities())) {
                    return true;
                }
                // This is reached only without special identities. The result is true only within
                // an hour of the start or stop time.
                return isNearSaleBoundary(System.currentTimeMillis(), lecture.getStartSaleTime(), lecture.getStopSaleTime());
            case 3:
                LectureSet set = goods.getLectureSetSummary();
                if (set == null) {
                    return false;
                }
                if (CollectionUtils2.isNotEmpty(set.getSpecialIdentities())) {
                    return true;
                }
                return isNearSaleBoundary(System.currentTimeMillis(), set.getStartSaleTime(), set.getStopSaleTime());
            case 13:
                GuideContentSummary guideSummary = goods.getGuideContentSummary();
                if (guideSummary == null) {
                    return false;
                }
                if (CollectionUtils2.isNotEmpty(guideSummary.getSpecialIdentities())) {
                    return true;
                }
                return isNearSaleBoundary(System.currentTimeMillis(), guideSummary.getStartSaleTime(), guideSummary.getStopSaleTime());
            case 14:
                LectureSPUSummary spuSummary = goods.getLectureSPUSummary();
                if (spuSummary == null) {
                    return false;
                }
                if (CollectionUtils2.isNotEmpty(spuSummary.getSpecialIdentities())) {
                    return true;
                }
                return isNearSaleBoundary(System.currentTimeMillis(), spuSummary.getStartSaleTime(), spuSummary.getStopSaleTime());
        }
        return false;
    }

    private static boolean isNearSaleBoundary(long now, long startSaleTime, long stopSaleTime) {
        // Once the stop time has passed, no countdown is needed.
        if (now > stopSaleTime) {
            return false;
        }
        // The start must be strictly in the future and less than an hour away. With now at 0 and
        // start at 1,800,000 ms (30 minutes), this returns true.
        if ((startSaleTime - now) < TimeUnit.HOURS.toMillis(1) && (startSaleTime - now) > 0) {
            return true;
        }
        // With the start already passed and stop at 3,000,000 ms (50 minutes), this is true. With
        // stop at 7,200,000 ms it is false. If now equals stop, the difference is 0 and the result
        // is false.
        return (stopSaleTime - now) < TimeUnit.HOURS.toMillis(1) && (stopSaleTime - now) > 0;
    }

    private void reportJingpinban(long eventId, Goods goods) {
        // Logging happens only for content type 13 whose jump path starts with "/jingpinban/home",
        // and the source is sent as "course".
        GuideContentSummary summary = goods.getGuideContentSummary();
        if (goods.getContentType() == 13 && summary != null
                && !TextUtils.isEmpty(summary.getJumpPath())) {
            if (summary.getJumpPath().startsWith("/jingpinban/home")) {
                EventTracker.logEvent(eventId, "course", from);
            }
        }
    }
}
