/*
 * Shows a subject's one-to-one study report: a horizontal pager of reservation summary cards, a
 * line chart of scores per reservation, a remaining-time quota bar and a share button that belongs
 * to the host activity. onActivityCreated fetches the report into reportData, and the observer on
 * reportData drives showReport. showReservations then builds the pager, the chart and the two-way
 * link between chart selection and the snapped page. Each card loads its full summary lazily and
 * fetches it again when marked dirty, which onResume does for the snapped card.
 */
package com.vallenix.android.one_to_one.home;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.quota.TotalQuota;
import com.vallenix.android.one_to_one.ui.kline.KLineView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiObserver2;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import androidx.recyclerview.widget.SnapHelper;
import unnamed.GroupChatOpener;
import unnamed.One2OneImageUrls;
import unnamed.IoScheduler;
import androidx.recyclerview.widget.PagerSnapHelper;
import unnamed.MainScheduler;
import androidx.lifecycle.MutableLiveData;
import unnamed.PercentFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareUrls;
import unnamed.SummaryViews;
import unnamed.ViewBinder;

public class One2OneHomeFragment extends FbFragment {
    @BindView(R.id.empty_container)
    View emptyContainer;
    @BindView(R.id.view_pager)
    RecyclerView recyclerView;
    @BindView(R.id.graph)
    KLineView kLineView;
    @BindView(R.id.quota_container)
    ViewGroup quotaContainer;
    @BindView(R.id.quota)
    TextView quotaView;
    @BindView(R.id.reservation)
    TextView reservationView;
    @BindView(R.id.buy_quota)
    TextView buyQuotaView;

    /**
     * Wraps the inflated content view; it is created in createContentView, so it exists before
     * showReport binds through it.
     */
    private ViewBinder viewBinder;
    /**
     * Holds the last loaded report; setUserVisibleHint and onResume read it again later, and both
     * do nothing while it is still empty.
     */
    private MutableLiveData<SubjectReport> reportData = new MutableLiveData<>();
    /**
     * Filled from the arguments by Router.injectBundle; used in route paths, the quota request,
     * share URLs and score-view hiding.
     */
    @RequestParam
    private String tiCourse;
    @RequestParam
    private String entrySource;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.o2o_home_page, container, false);
        viewBinder = new ViewBinder(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs first so tiCourse and entrySource are populated before loadTotalQuota and the click
        // routes read them.
        Router.getInstance().injectBundle(getArguments(), this);
        // The subject is stored under its own class name as key; without it neither the report nor
        // the quota is requested.
        SubjectSet.Subject subject = (SubjectSet.Subject) getArguments().getSerializable(SubjectSet.Subject.class.getName());
        if (subject == null) {
            return;
        }
        if (getArguments() != null) {
            entrySource = getArguments().getString("entrySource");
        }

        One2OneKeApis.getApi().getSubjectReport(subject.getTiCourse(), subject.getId())
                .subscribe(new ApiObserver<BaseRsp<SubjectReport>>() {
                    @Override
                    public void onData(BaseRsp<SubjectReport> rsp) {
                        reportData.setValue(rsp.getData());
                    }
                });

        // Observing with the view lifecycle owner delivers reports only while the view exists, and
        // a value set before this call is still delivered once the owner is active.
        reportData.observe(getViewLifecycleOwner(), report -> showReport(report));

        loadTotalQuota();
    }

    /**
     * Renders a loaded report: summary stats, the reservation pager and chart, a title that toasts
     * the ability explanation when tapped, and the share button.
     */
    private void showReport(SubjectReport report) {
        SummaryViews.bindSubjectStat(viewBinder, report.getSubjectSetStat());
        showReservations(report.getReservationStats());
        viewBinder
                .setOnClick(R.id.title, view -> {
                    ToastUtils.showLong(report.getAbilityExplain());
                    EventTracker.logEvent(20017030L);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                })
                .setText(R.id.title, report.getDataType() == 10 ? "得分率" : "预测分");
        updateShareButton(report);
        SummaryViews.hideScoreViews(viewBinder, tiCourse);
    }

    /**
     * Requests the total quota on the IO scheduler and handles it on the main thread; a null or
     * unsuccessful response leaves the quota bar untouched.
     */
    private void loadTotalQuota() {
        One2OneKeApis.getApi().getTotalQuota(tiCourse)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object response) {
                        super.onNext(response);
                        // Raw cast because ApiObserver2 passes an untyped response; the payload is
                        // expected to be a BaseRsp of TotalQuota.
                        BaseRsp<TotalQuota> rsp = (BaseRsp) response;
                        if (rsp != null && rsp.isSuccess()) {
                            showQuota(rsp.getData());
                        }
                    }
                });
    }

    /**
     * A positive quota shows the formatted remaining time with a link to the user's quota page;
     * zero or less shows a buy link instead, and each branch hides the other link.
     */
    private void showQuota(TotalQuota quota) {
        quotaContainer.setVisibility(View.VISIBLE);
        if (quota.getTotalQuota() > 0) {
            quotaView.setText(String.format("你有%s的时长可用", PercentFormatter.formatDuration(quota.getTotalQuota())));
            reservationView.setOnClickListener(v -> {
                openQuotaMine(v);
            });
            reservationView.setVisibility(View.VISIBLE);
            buyQuotaView.setVisibility(View.GONE);
        } else {
            quotaView.setText("你目前没有时长可用");
            buyQuotaView.setOnClickListener(v -> {
                openOne2OneHome(v);
            });
            reservationView.setVisibility(View.GONE);
            buyQuotaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes to the quota page of the current course, e.g. tiCourse abc gives the path
     * /abc/one2one/quota/mine, passing entrySource along.
     */
    private void openQuotaMine(View view) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/quota/mine", tiCourse))
                .putParam("entrySource", entrySource)
                .build();
        Router.getInstance()
                .open(getActivity(), request);
        EventTracker.logEvent(20017056L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same routing pattern as openQuotaMine, but to the course's one-to-one home path.
     */
    private void openOne2OneHome(View view) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/home", tiCourse))
                .putParam("entrySource", entrySource)
                .build();
        Router.getInstance().open(getActivity(), request);
        EventTracker.logEvent(20017057L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The share view lives in the activity and is shared by its pages, so each page re-applies its
     * own report's share state when it becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShareButton(reportData.getValue());
    }

    /**
     * Leaves the button alone unless this page is visible, attached, has a report and the activity
     * has a share view; then it is shown only when the report supports sharing and has a non-empty
     * share id.
     */
    private void updateShareButton(final SubjectReport report) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (report == null) {
            return;
        }
        final View shareView = getActivity().findViewById(R.id.share);
        if (shareView == null) {
            return;
        }
        final String shareId = report.getShareId();
        if (!report.isSupportShare() || TextUtils.isEmpty(shareId)) {
            shareView.setVisibility(View.INVISIBLE);
        } else {
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener((view) -> {
                showShareDialog(report);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the snapped card dirty on every resume so its summary is fetched again when the
        // user returns to this screen.
        markSelectedReservationDirty();
    }

    /**
     * Flags the snapped reservation dirty and rebinds it; ReservationViewHolder.bindStat then
     * refetches that summary while keeping the old content on screen.
     */
    private void markSelectedReservationDirty() {
        SubjectReport report = reportData.getValue();
        if (report == null || CollectionUtils2.isEmpty(report.getReservationStats())) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // attachToRecyclerView in showReservations installs the PagerSnapHelper as fling listener,
        // so without it the pager was never set up and there is nothing to refresh.
        if (!(recyclerView.getOnFlingListener() instanceof SnapHelper) || adapter == null) {
            return;
        }

        int position = getSnappedPosition(recyclerView, (PagerSnapHelper) recyclerView.getOnFlingListener());
        // Guards against the snapped position lying outside the reservation list or the adapter's
        // item count.
        if (position >= report.getReservationStats().size()) {
            return;
        }
        if (adapter.getItemCount() <= position) {
            return;
        }

        report.getReservationStats().get(position).setDirty(true);
        adapter.notifyItemChanged(position);
    }

    /**
     * Negative 8dp offsets on both sides pull each pair of neighbouring cards 16dp closer together
     * than their widths alone would place them.
     */
    static class ReservationItemDecoration extends RecyclerView.ItemDecoration {
        private ReservationItemDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = -DensityUtils2.dpToPx(8);
            outRect.right = -DensityUtils2.dpToPx(8);
        }
    }

    /**
     * Keeps the report's own reservation list, so a summary a holder stores on a ReservationStat
     * survives rebinding and recycling.
     */
    static class ReservationAdapter extends RecyclerView.Adapter<ReservationViewHolder> {

        private final List<SubjectReport.ReservationStat> reservations;
        private String entrySource;

        private ReservationAdapter(List<SubjectReport.ReservationStat> reservations, String entrySource) {
            this.reservations = reservations;
            this.entrySource = entrySource;
        }

        @NonNull
        @Override
        public ReservationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReservationViewHolder(parent, entrySource);
        }

        @Override
        public void onBindViewHolder(@NonNull ReservationViewHolder holder, int position) {
            applyItemLayoutParams(holder, position);
            SubjectReport.ReservationStat stat = reservations.get(position);
            holder.bindStat(stat);
        }

        /**
         * Each card is the screen width minus 30dp, e.g. 1080px at density 3 gives 990px; the
         * first card gets a 23dp left margin, the last a 23dp right margin, middle cards none, and
         * a lone card takes the full screen width.
         */
        private void applyItemLayoutParams(@NonNull ReservationViewHolder holder, int position) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int margin = DensityUtils2.dpToPx(30);
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth() - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.width = ScreenUtils.getScreenWidth() - margin;
            // Checked first because with a single item position 0 is both first and last.
            if (position == 0 && position >= getItemCount() - 1) {
                lp.width = ScreenUtils.getScreenWidth();
            } else if (position == 0) {
                lp.setMargins(DensityUtils2.dpToPx(23), 0, 0, 0);
            } else if (position >= getItemCount() - 1) {
                lp.setMargins(0, 0, DensityUtils2.dpToPx(23), 0);
            } else {
                lp.setMargins(0, 0, 0, 0);
            }
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils2.isEmpty(reservations) ? 0 : reservations.size();
        }

        /**
         * A loaded summary reports its state from SummaryViews as the view type, while a stat
         * without one gets the default type, so holders are reused only among items of the same
         * kind.
         */
        @Override
        public int getItemViewType(int position) {
            SubjectReport.ReservationStat stat = reservations.get(position);
            if (stat.getReservation() instanceof ReservationSummary) {
                ReservationSummary reservation = (ReservationSummary) stat.getReservation();
                return SummaryViews.getSummaryState(reservation);
            }

            return super.getItemViewType(position);
        }
    }

    /**
     * reservationId records the reservation most recently bound, so a summary response arriving
     * after the holder was rebound to another item is stored but not drawn.
     */
    static class ReservationViewHolder extends RecyclerView.ViewHolder {
        private int reservationId;
        private String entrySource;

        public ReservationViewHolder(ViewGroup parent, String entrySource) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_reservation_summary, parent, false));
            this.entrySource = entrySource;
        }

        void bindStat(SubjectReport.ReservationStat stat) {
            SubjectReport.BasicReservationSummary reservation = stat.getReservation();

            ViewBinder binder = new ViewBinder(itemView);

            // Reservation summary is missing or stale, request it through api.
            if (stat.isDirty()
                    || !(reservation instanceof ReservationSummary)) {

                // A dirty item that already has a summary keeps its old content visible while
                // refetching; only an item without one shows the loading view.
                if (!(reservation instanceof ReservationSummary)) {
                    // show loading indicator.
                    binder
                            .setVisibility(R.id.container, View.GONE)
                            .setVisibility(R.id.loading, View.VISIBLE);
                }

                // Set before the request so the callback can compare the response id with the item
                // this holder shows at that moment.
                reservationId = reservation.getId();
                One2OneKeApis.getApi().getReservationSummary(stat.getReservation().getId())
                        .subscribe(new ApiObserver<BaseRsp<ReservationSummary>>() {
                            @Override
                            public void onData(BaseRsp<ReservationSummary> rsp) {
                                // Stored on the stat even when the holder has moved on, so a later
                                // bind of that item finds a loaded summary.
                                stat.setReservation(rsp.getData());
                                if (rsp.getData().getId() == reservationId) {
                                    bindSummary(rsp.getData(), binder);
                                }
                            }
                        });

                return;
            }

            reservationId = reservation.getId();
            bindSummary((ReservationSummary) reservation, binder);
        }

        private void bindSummary(ReservationSummary reservation, ViewBinder viewBinder) {
            // Skips binding once the hosting activity is destroyed, since the response may arrive
            // after the screen has closed.
            if (itemView.getContext() instanceof Activity) {
                if (((Activity) itemView.getContext()).isDestroyed()) {
                    return;
                }
            }

            Teacher teacher = reservation.getTeacher();
            // The message button shows only when the data version differs from 1, and its
            // new-message badge also needs hasNewMessage; tapping it opens the teacher's group
            // chat and clears the badge locally without a request.
            viewBinder
                    .setVisibility(R.id.container, View.VISIBLE)
                    .setVisibility(R.id.loading, View.GONE)
                    .setText(R.id.name, teacher.getName())
                    .setImage(R.id.avatar,
                            One2OneImageUrls.getImageUrl(teacher.getAvatar()),
                            R.drawable.o2o_teacher_avatar_default)
                    .setText(R.id.time, SummaryViews.formatLessonTime(reservation.getLesson()))
                    .setVisibility(R.id.message, reservation.getDataVersion() != 1 ? View.VISIBLE : View.GONE)
                    .setVisibility(R.id.new_message, reservation.getDataVersion() != 1 && reservation.hasNewMessage() ? View.VISIBLE : View.GONE)
                    .setOnClick(R.id.message, (v) -> {
                        GroupChatOpener.openGroupChatById(v.getContext(), teacher.getUserId());
                        reservation.setNewMessage(false);
                        viewBinder.setVisibility(R.id.new_message, View.GONE);
                        EventTracker.logEvent(20017034L);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    })
                    .setOnClick(R.id.container, (v) -> {
                        // Locale.US keeps the reservation id in ASCII digits inside the lesson
                        // detail path.
                        Router.getInstance().open(v.getContext(),
                                new RouteRequest.Builder()
                                        .setUrl(String.format(Locale.US, "/one2one/lesson/detail/%d", reservation.getId()))
                                        .putParam("entrySource", entrySource)
                                        .build());
                        EventTracker.logEvent(20017035L);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
            SummaryViews.bindSummary(reservation, viewBinder);
        }
    }

    /**
     * Returns without a dialog when the report or its share id is missing; share content is built
     * per chosen channel through buildShareContent.
     */
    private void showShareDialog(final SubjectReport report) {
        if (report == null) {
            return;
        }
        final String shareId = report.getShareId();
        if (TextUtils.isEmpty(shareId)) {
            return;
        }

        ShareDialog shareDialog = new ShareDialog(getActivity(), getDialogManager(),
                channel -> buildShareContent(report, shareId, channel),
                new int[]{5, 0, 1, 2, 4});
        shareDialog.show2(false);
        // The logged event depends on whether the report is a score-ratio (type 10) report.
        if (report.getDataType() == 10) {
            EventTracker.logEvent(20017029L);
        } else {
            EventTracker.logEvent(20017028L);
        }
    }

    /**
     * The QR flag is set for every channel except 5, e.g. channel 0 gets the flagged image URL and
     * channel 5 does not.
     */
    private ShareChannel.ShareInfoSource buildShareContent(SubjectReport report, String shareId, Integer channel) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(
                ShareUrls.shareListUrl(SummaryViews.resolveSubjectType(report, tiCourse), shareId),
                channel != 5));
        return ShareChannels.createSource(shareInfo, channel);
    }

    /**
     * An empty list shows the buy placeholder and leaves the pager and chart unset; otherwise this
     * sets up the pager, its scroll sync, the chart and the initial selection.
     */
    private void showReservations(List<SubjectReport.ReservationStat> reservations) {

        // no reservations
        if (CollectionUtils2.isEmpty(reservations)) {
            emptyContainer.setVisibility(View.VISIBLE);
            new ViewBinder(emptyContainer)
                    .setOnClick(R.id.buy, (view) -> {
                        onBuyClick(view);
                    });
            return;
        }

        emptyContainer.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Without an item animator, the frequent notifyItemChanged calls rebind cards in place
        // instead of cross-fading them.
        recyclerView.setItemAnimator(null);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Also becomes the recycler's fling listener, which markSelectedReservationDirty checks
        // for.
        snapHelper.attachToRecyclerView(recyclerView);

        ReservationAdapter adapter = new ReservationAdapter(reservations, entrySource);
        // The overlap decoration is added only when there is more than one card.
        if (adapter.getItemCount() > 1) {
            recyclerView.addItemDecoration(new ReservationItemDecoration());
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling settles, the chart highlights the card that is now snapped.
                    int position = getSnappedPosition(recyclerView, snapHelper);
                    kLineView.setSelectedItem(position);
                    EventTracker.logEvent(20017033L);
                }

                // 滚动停止后刷新可见的 item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() != null) {
                    // Rebinds the first visible card and the one after it so their widths and
                    // margins are recomputed; when the first visible card is the last one, only
                    // that card is rebound, which keeps the range inside the adapter.
                    int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (first != recyclerView.getAdapter().getItemCount() - 1) {
                        recyclerView.getAdapter().notifyItemRangeChanged(first, 2);
                    } else {
                        recyclerView.getAdapter().notifyItemChanged(first);
                    }
                }
            }
        });

        List<KLineView.Entity> entities = new LinkedList<>();

        // Start at opposite extremes so any valid score tightens them; ends set to -1 mark a
        // missing report and are skipped below.
        double max = 0;
        double min = 100.0;

        for (int i = 0; i < reservations.size(); i++) {
            SubjectReport.ReservationStat reservation = reservations.get(i);
            KLineView.Entity entity = new KLineView.Entity();
            entity.setTitle(String.format(Locale.CHINA, "第%d次", i + 1));

            // Type 10 ratios are scaled to 0–100: ratio 0.62 with change 0.05 gives start 62 and
            // end 67.
            if (reservation.getDataType() == 10) {
                ReservationSummary.ShenlunAbilityReport dataReport = reservation.getShenlunAbilityReport();
                if (dataReport == null) {
                    entity.setStart(-1);
                    entity.setEnd(-1);
                } else {
                    // 得分率转换为百分制
                    entity.setStart(dataReport.getScoreRatio() * 100);
                    entity.setEnd((dataReport.getScoreRatio() + dataReport.getScoreRatioChange()) * 100);
                }
            } else {
                ReservationSummary.AbilityReport dataReport = reservation.getAbilityReport();

                if (dataReport == null) {
                    entity.setStart(-1);
                    entity.setEnd(-1);
                } else {
                    entity.setStart(dataReport.getForecastScore());
                    entity.setEnd(dataReport.getForecastScore() + dataReport.getForecastScoreChange());
                }
            }

            entities.add(entity);

            entity.setSelected(reservation.isSelected());

            // Only entities with both ends non-negative affect the range, and each bound is
            // replaced only when one end goes beyond it, so the range never shrinks.
            if (entity.getEnd() >= 0 && entity.getStart() >= 0) {
                if (entity.getStart() > max || entity.getEnd() > max) {
                    max = Math.max(entity.getEnd(), entity.getStart());
                }
                if (entity.getStart() < min || entity.getEnd() < min) {
                    min = Math.min(entity.getStart(), entity.getEnd());
                }
            }
        }

        // With no valid entity the bounds keep their initial values and the chart uses 0–100;
        // otherwise the range is padded by 1 and clamped, e.g. min 61.5 and max 67 give bounds 68
        // and 60.
        if (max == 0 && min == 100.0) {
            kLineView.setData(100.0, 0, entities);
        } else {
            kLineView.setData(Math.min(100.0, Math.ceil(max) + 1), Math.max(0.0, Math.floor(min) - 1), entities);
        }

        // Tapping a chart point pages the pager to that card; the event is logged only when a
        // scroll actually starts.
        kLineView.setOnSelectedChangeListener((index) -> {
            snapToPosition(snapHelper, index);
        });

        // Scrolls to the first reservation flagged as selected; without one the pager stays on the
        // first card.
        for (int i = 0; i < reservations.size(); i++) {
            if (reservations.get(i).isSelected()) {
                scrollToSnapPosition(recyclerView, snapHelper, i);
                break;
            }
        }
    }

    /**
     * Opens the home only when hosted by One2OneHomeActivity; the click is tracked either way.
     */
    private void onBuyClick(View view) {
        if (getActivity() instanceof One2OneHomeActivity) {
            ((One2OneHomeActivity) getActivity()).openHome();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void snapToPosition(PagerSnapHelper snapHelper, int position) {
        if (scrollToSnapPosition(recyclerView, snapHelper, position)) {
            EventTracker.logEvent(20017031L);
        }
    }

    /**
     * Falls back to 0 when there is no layout manager or no snapped view, so callers treat a pager
     * not yet laid out as showing the first card.
     */
    private int getSnappedPosition(RecyclerView recyclerView, PagerSnapHelper snapHelper) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }

        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null || snapView.getLayoutParams() == null) {
            return 0;
        }

        return layoutManager.getPosition(snapView);
    }

    /**
     * Returns false without moving when there is no layout manager or the target is already
     * snapped; otherwise it jumps to the neighbour on the near side and smooth scrolls the last
     * page, e.g. 0 to 5 jumps to 4 then scrolls to 5, and 5 to 2 jumps to 3.
     */
    private boolean scrollToSnapPosition(RecyclerView recyclerView, PagerSnapHelper snapHelper, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        int currentPosition = getSnappedPosition(recyclerView, snapHelper);
        if (currentPosition == position) {
            // same position
            return false;
        }

        if (position > currentPosition) {
            layoutManager.scrollToPosition(position > 0 ? position - 1 : position);
        } else {
            layoutManager.scrollToPosition(position + 1);
        }

        // Posted so the smooth scroll starts after the jump has been laid out.
        recyclerView.post(() -> smoothScrollTo(layoutManager, recyclerView, position));

        return true;
    }

    private static void smoothScrollTo(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, int position) {
        layoutManager.smoothScrollToPosition(recyclerView, null, position);
    }
}
