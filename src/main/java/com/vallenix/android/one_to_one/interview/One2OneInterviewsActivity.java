/*
 * Shows the past-lessons list for one tiCourse, with a quota header card above the lesson cards.
 * ReservationPageSource loads pages by integer offset. It fetches the total quota, or reuses a
 * cached one, and then the reservations. The quota is placed at the front of the first page only.
 * ReservationAdapter treats position 0 as that header and every other position as a
 * ReservationSummary, and it reports clicks through two consumers. The activity turns those into
 * routes: the quota page or home, and the lesson detail.
 */
package com.vallenix.android.one_to_one.interview;

import androidx.core.graphics.drawable.DrawableCompat;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.one_to_one.quota.TotalQuota;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtils;
import unnamed.ExerciseNavigator;
import unnamed.GroupChatOpener;
import unnamed.One2OneImageUrls;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.PercentFormatter;
import unnamed.ResultCallback;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SummaryViews;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 往期课程列表
 */
public class One2OneInterviewsActivity extends BaseActivity {

    /**
     * Bound by One2OneInterviewsActivity_ViewBinding and kept disabled, so the list only grows
     * through paging.
     */
    @BindView(R.id.pull_refresh_container)
    View ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Taken from the route path and used both in the API calls and in the routes opened from this
     * screen.
     */
    @PathVariable
    private String tiCourse;

    /**
     * The controller ties the views, the page source and the adapter together; its key type is the
     * Integer offset.
     */
    private LoadListController<BaseData, Integer, RecyclerView.ViewHolder> adapter = new LoadListController<>();

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_interviews_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draws the content under a transparent status bar.
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);

        findViewById(R.id.pull_refresh_container).setEnabled(false);

        // Pulls neighbouring cards together by 5dp. With 5 items, position 0 gets no offset,
        // position 1 gets only a bottom offset, positions 2 and 3 get both, and position 4 gets
        // only a top offset. As a result the header never overlaps the first card.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int lastPosition = parent.getAdapter().getItemCount();
                // During removal animations this can be RecyclerView.NO_POSITION (-1), and then
                // neither condition applies.
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapterPosition > 0 && adapterPosition < lastPosition - 1) {
                    outRect.bottom = -DensityUtils.dpToPx(5.0F);
                }
                if (adapterPosition > 1) {
                    outRect.top = -DensityUtils.dpToPx(5.0F);
                }
            }
        });

        // initViews runs before bindData so the controller has its views when data starts
        // arriving.
        adapter.initViews(findViewById(R.id.content));
        ReservationPageSource viewModel = new ReservationPageSource(tiCourse);
        // viewModel::setAutoRefresh is the load-more callback. The two consumers route header clicks and
        // card clicks back to this activity.
        adapter.bindData(this, viewModel, new ReservationAdapter(viewModel::setAutoRefresh, quota -> openQuotaPage(quota), summary -> openLessonDetail(summary)));

        ptrFrameLayout.setEnabled(false);
    }

    /**
     * With a total quota above 0 this opens the user's quota page, tagged as coming from the
     * interview list. Otherwise it routes back to the course home with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void openQuotaPage(TotalQuota quota) {
        if (quota.getTotalQuota() > 0) {
            Router.getInstance().open(One2OneInterviewsActivity.this, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/one2one/quota/mine", tiCourse))
                    .putParam("entrySource", "interviewList")
                    .putParam("tiCourse", tiCourse).build());
        } else {
            Router.getInstance().open(One2OneInterviewsActivity.this, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/one2one/home", tiCourse))
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).build());
        }
    }

    private void openLessonDetail(ReservationSummary summary) {
        // Locale.US keeps the %d id in ASCII digits regardless of the device locale.
        Router.getInstance().open(this, String.format(Locale.US, "/one2one/lesson/detail/%d", summary.getId()));
    }

    /**
     * Two view types: 1 is the quota header at position 0 and everything else is a lesson card.
     * Clicks are passed out through the two consumers instead of the adapter routing on its own.
     */
    static class ReservationAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {

        private final ValueConsumer<TotalQuota> quotaConsumer;
        private final ValueConsumer<ReservationSummary> summaryConsumer;

        public ReservationAdapter(LoadMoreCallback loadMoreCallback, ValueConsumer<TotalQuota> quotaConsumer, ValueConsumer<ReservationSummary> summaryConsumer) {
            super(loadMoreCallback);
            this.quotaConsumer = quotaConsumer;
            this.summaryConsumer = summaryConsumer;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.o2o_interview_head_item, parent, false)) {
                };
            } else {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.o2o_interview_item, parent, false)) {
                };
            }
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // The casts depend on the page source putting the TotalQuota first and only
            // ReservationSummary items after it.
            if (getItemViewType(position) == 1) {
                bindQuota(holder, (TotalQuota) getItem(position));
            } else {
                bindSummary(holder, (ReservationSummary) getItem(position));
            }
        }

        private void bindSummary(RecyclerView.ViewHolder holder, ReservationSummary summary) {
            // Playback is offered only when the episode's playStatus is 3; a missing lesson or
            // episode means no playback.
            boolean canPlayback = summary.getLesson() != null
                    && summary.getLesson().getEpisode() != null
                    && summary.getLesson().getEpisode().getPlayStatus() == 3;

            ViewBinder binder = new ViewBinder(holder.itemView);
            binder.getView(R.id.action).setSelected(!canPlayback);
            // The teacher is dereferenced for the avatar, the name and the chat click, so it must
            // be present whenever a lesson is.
            Teacher teacher = summary.getTeacher();
            binder.loadImage(R.id.avatar, One2OneImageUrls.getImageUrl(teacher.getAvatar()),
                    R.drawable.o2o_teacher_avatar_default)
                    .setText(R.id.time, summary.getLesson() != null ? SummaryViews.formatLessonTime(summary.getLesson()) : "")
                    .setText(R.id.name, teacher.getName())
                    .setText(R.id.title, summary.getLesson() != null ? summary.getLesson().getTitle() : "")
                    .setText(R.id.action, !canPlayback ? "去学习" : "看回放")
                    .setTextColor(R.id.action, holder.itemView.getResources().getColor(canPlayback ? R.color.fb_blue : R.color.fb_white))
                    .setOnClickListener(R.id.action, v1 -> onSummaryClick(summary, v1))
                    .setOnClickListener(R.id.message, v1 -> onTeacherAvatarClick(teacher, v1))
                    .setOnClickListener(R.id.container, v -> onSummaryActionClick(summary, v));
        }

        /**
         * Opens the episode directly when playStatus is 1 or 3. A missing lesson or episode, or
         * any other status, goes to the summary consumer, which the activity uses to open lesson
         * detail.
         */
        private void onSummaryClick(ReservationSummary summary, View view) {
            if (summary.getLesson() == null || summary.getLesson().getEpisode() == null) {
                summaryConsumer.accept(summary);
            } else {
                int playStatus = summary.getLesson().getEpisode().getPlayStatus();
                if (playStatus == 1 || playStatus == 3) {
                    ExerciseNavigator.openEpisode(view.getContext(), summary.getLesson().getEpisode());
                } else {
                    summaryConsumer.accept(summary);
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Opens the group chat addressed by the teacher's user id.
         */
        private static void onTeacherAvatarClick(Teacher teacher, View view) {
            GroupChatOpener.openGroupChatById(view.getContext(), teacher.getUserId());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * A tap anywhere else on the card always goes to lesson detail, whatever the playback
         * state.
         */
        private void onSummaryActionClick(ReservationSummary summary, View v) {
            summaryConsumer.accept(summary);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The button's colours swap with the quota state: white text on an orange tint with quota,
         * and orange text on white without. The label changes between booking and buying.
         */
        private void bindQuota(RecyclerView.ViewHolder holder, TotalQuota quota) {
            boolean hasQuota = quota.getTotalQuota() > 0;
            ViewBinder binder = new ViewBinder(holder.itemView);
            binder.setTextColor(R.id.reservation, hasQuota ? 0xFFFFFFFF : 0xFFFF722C)
                    .setText(R.id.reservation, hasQuota ? "去约课" : "去购买");
            binder.setText(R.id.quota, hasQuota ? String.format("你有%s的时长可用",
                    PercentFormatter.formatDuration(quota.getTotalQuota())) : "你目前没有时长可用")
                    .setOnClickListener(R.id.reservation, v -> onQuotaClick(quota, v));
            // The background is wrapped so DrawableCompat.setTint works on every supported API
            // level, then set back on the view.
            Drawable drawable = DrawableCompat.wrap(holder.itemView.findViewById(R.id.reservation).getBackground());
            DrawableCompat.setTint(drawable, hasQuota ? 0xFFFF6D25 : 0xFFFFFFFF);
            holder.itemView.findViewById(R.id.reservation).setBackground(drawable);
        }

        private void onQuotaClick(TotalQuota quota, View v) {
            quotaConsumer.accept(quota);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header, which matches the quota being prepended only to the
            // first page.
            if (position == 0) {
                return 1; // the first item is the quota header
            } else {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Keeps the last fetched quota so that later pages can skip the quota request.
     */
    static class ReservationPageSource extends PagingViewModel<BaseData, Integer> {

        private TotalQuota cachedQuota;

        private final String tiCourse;

        private ReservationPageSource(String tiCourse) {
            this.tiCourse = tiCourse;
        }

        @Override
        public void loadPage(Integer cursor, int size, ResultCallback<BaseData> callback) {
            final int first = 0;
            // Both a null cursor and 0 count as the first page.
            boolean firstPage = cursor == null || cursor == first;

            final int intCursor = cursor != null ? cursor : 0;

            Observable<TotalQuota> observable;
            // The first page, or a missing cache, requests the quota again so a refresh shows
            // current time. Later pages reuse cachedQuota.
            if (firstPage || cachedQuota == null) {
                observable = One2OneKeApis.getApi()
                        .getTotalQuota(tiCourse)
                        .flatMap(ReservationPageSource::extractData);
            } else {
                observable = Observable.just(cachedQuota);
            }

            final boolean finalFirstPage = firstPage;

            observable.flatMap(quota -> {
                // The cache is updated before the reservations request, so cachedQuota is set by
                // the time onRspSuccess adds it.
                cachedQuota = quota;
                return One2OneKeApis.getApi().getReservations(tiCourse, intCursor, size);
            }).subscribe(new RspObserver<List<ReservationSummary>>() {
                @Override
                public void onRspSuccess(List<ReservationSummary> data) {
                    List<BaseData> results = new LinkedList<>();
                    // Only the first page carries the header. Later pages contain lesson items
                    // only, which keeps the header at position 0.
                    if (finalFirstPage) {
                        results.add(cachedQuota);
                    }
                    results.addAll(data);
                    callback.onSuccess(results);
                }

                @Override
                public void onApiException(ApiException e) {
                    // Lets the base observer handle the exception first, then reports it to the
                    // paging callback.
                    super.onApiException(e);
                    callback.onError(e);
                }
            });
        }

        @Override
        public Integer nextKey(Integer cursor, List<BaseData> list) {
            // The next cursor is the current one plus the number of reservations returned, e.g. cursor 20
            // with 20 items gives 40. A null cursor counts as 0.
            int count = list.size();
            // The header is not a reservation, so it is not counted. For example, a first page
            // with 1 quota and 20 items starting at 0 gives 20.
            if (!list.isEmpty() && list.get(0) instanceof TotalQuota) {
                count--;
            }
            return (cursor != null ? cursor : 0) + count;
        }

        @Override
        public Integer initialKey() {
            return 0;
        }

        /**
         * Unwraps the response body. In RxJava 2, null data makes Observable.just throw, and
         * inside flatMap that reaches the observer as an error.
         */
        private static <T> ObservableSource<T> extractData(BaseRsp<T> rsp) throws Exception {
            return Observable.just(rsp.getData());
        }
    }
}
