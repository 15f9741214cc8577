/*
 * Lets the user pick a date, a lesson duration and a time slot for one subject, then reserve it,
 * or go and buy more when the quota falls short. onCreate starts two independent requests: the
 * time table (dates, durations and half-day slot groups) and the subject quota. Each response
 * redraws the quota line and the bottom button, so either response may arrive first. Picking a
 * date or a duration refetches the time table with those values, which rebuilds the duration and
 * slot groups and clears the chosen slot. Reserving goes through a confirm dialog whose callback
 * sends the reservation and, on success, routes to the lesson detail page.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.pay.data.O2OProductInfo;
import com.vallenix.android.one_to_one.quota.SubjectQuota;
import com.vallenix.android.one_to_one.reservation.data.O2OHalfDayTimeTable;
import com.vallenix.android.one_to_one.reservation.data.O2OLessonDuration;
import com.vallenix.android.one_to_one.reservation.data.O2OLessonSet;
import com.vallenix.android.one_to_one.reservation.data.O2OProductRequest;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;
import com.vallenix.android.one_to_one.reservation.data.O2OTimeTable;
import com.vallenix.android.one_to_one.reservation.data.SubjectExperienceContents;
import com.vallenix.android.one_to_one.reservation.date.Date;
import com.vallenix.android.one_to_one.reservation.dialog.ReservationConfirmDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.selectable.SelectableGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import unnamed.ApiObserver2;
import unnamed.DateAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.PercentFormatter;
import unnamed.RouteRequest;
import unnamed.Router;

public class SubjectChooseTimeActivity extends BaseActivity {

    /**
     * Course key used in the home route URL and passed to the confirm dialog.
     */
    @PathVariable
    protected String tiCourse;

    /**
     * Must be above zero or onCreate finishes the screen. Sent as subject_id in the time table
     * request and used for the quota request.
     */
    @RequestParam
    protected long subjectId;

    /**
     * Forwarded as the entrySource parameter on both outgoing routes.
     */
    @RequestParam
    String entrySource;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.date_list)
    RecyclerView dateRecyclerView;
    @BindView(R.id.duration_list)
    SelectDurationView selectDurationView;
    @BindView(R.id.note)
    TextView noteView;
    @BindView(R.id.choose_time_container)
    ViewGroup chooseTimeContainer;
    @BindView(R.id.empty_container)
    ViewGroup emptyContainer;
    @BindView(R.id.quota)
    TextView quotaView;
    @BindView(R.id.quota_detail)
    TextView quotaDetailView;
    @BindView(R.id.reservation)
    TextView reservationView;

    private O2OSubject subject;
    private SubjectQuota quota;
    /**
     * Number of consecutive days shown; the date grid has the same six columns, so every day fits
     * in one row.
     */
    private final int dayCount = 6;

    /**
     * Day whose slots are shown. It is null until buildDates marks the first day; after that,
     * later time table loads fall back to its time.
     */
    private Date selectedDate;
    /**
     * Zero means the date row has not been built yet. The first successful time table sets it, and
     * after that the row is never rebuilt.
     */
    private long selectedLessonTime = 0;
    /**
     * Current duration and slot choices; both feed the quota line, the bottom button and the
     * reservation request.
     */
    protected O2OLessonDuration selectedDuration;
    protected O2OLessonSet selectedLessonSet;
    /**
     * One view per half day of the latest time table, kept so that picking a slot in one view can
     * clear the others.
     */
    private List<SelectLessonSetView> lessonSetViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any request, so a non-positive id never reaches the server.
        if (!hasSubjectId()) {
            ToastUtils.showShort("加载失败");
            finish();
            return;
        }
        loadData();
        logPageView();
    }

    protected boolean hasSubjectId() {
        return subjectId > 0;
    }

    protected void logPageView() {
        EventTracker.logEvent(20017006L);
    }

    protected void loadData() {
        loadTimeTable(0, 0);
        loadQuota(subjectId);
    }

    protected void loadTimeTable(long lessonTime, long duration) {
        // An explicit date takes priority, and a zero or negative lessonTime falls back to the
        // selected day. On the first load selectedDate is null, so (0, 0) sends only subject_id
        // and the server picks the date and durations.
        if (selectedDate != null && lessonTime <= 0) {
            lessonTime = selectedDate.getTime();
        }
        buildTimeTableRequest(lessonTime, duration)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<BaseRsp<O2OTimeTable>>() {
                    @Override
                    public void onNext(BaseRsp<O2OTimeTable> rsp) {
                        super.onNext(rsp);
                        // A missing or failed response closes the screen, since nothing can be
                        // chosen without a time table.
                        if (rsp != null && rsp.isSuccess()) {
                            // Kept for the confirm dialog; applyTimeTable sets the title bar from
                            // the same subject.
                            subject = rsp.getData().getSubject();
                            applyTimeTable(rsp.getData());
                        } else {
                            ToastUtils.showShort("加载失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("加载失败");
                        finish();
                    }
                });
    }

    protected void loadQuota(long subjectId) {
        One2OneKeApis.getApi().getSubjectQuota(subjectId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<BaseRsp<SubjectQuota>>() {
                    @Override
                    public void onNext(BaseRsp<SubjectQuota> rsp) {
                        super.onNext(rsp);
                        // Quota may arrive before or after the time table, so both handlers redraw
                        // the quota line and the button from whatever state is loaded; while the
                        // duration is still null the line stays hidden.
                        if (rsp != null && rsp.isSuccess()) {
                            quota = rsp.getData();
                            updateQuotaView(quota, selectedDuration);
                            updateReservationButton(quota, selectedDuration, selectedLessonSet);
                        } else {
                            ToastUtils.showShort("加载失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("加载失败");
                        finish();
                    }
                });
    }

    /**
     * Adds lesson_date and lesson_duration only when they are positive. Example: (0, 0) sends just
     * subject_id, while (T, 60) sends all three keys, with the values as decimal strings.
     */
    protected Observable<BaseRsp<O2OTimeTable>> buildTimeTableRequest(long lessonDate, long lessonDuration) {
        Map<String, String> params = new HashMap<>();
        params.put("subject_id", String.valueOf(subjectId));
        if (lessonDate > 0) {
            params.put("lesson_date", String.valueOf(lessonDate));
        }
        if (lessonDuration > 0) {
            params.put("lesson_duration", String.valueOf(lessonDuration));
        }
        return One2OneKeApis.getApi().getSubjectTimeTable(params);
    }

    private void applyTimeTable(O2OTimeTable timeTable) {
        showSubjectTitle(timeTable.getSubject());
        // Runs on the first response only: the server's lesson date becomes day one of a six-day
        // row and also selectedDate. Later responses keep the existing row and selection.
        if (selectedLessonTime == 0) {
            selectedLessonTime = timeTable.getLessonDateTime();
            List<Date> dates = buildDates(selectedLessonTime, dayCount);
            setupDateList(dates);
        }
        noteView.setText(timeTable.getNote());
        setupDurations(timeTable.getLessonDurations());
        setupHalfDays(timeTable.getHalfDayTimeTables());

        // The slot groups were just rebuilt, so any earlier slot is gone. Clearing it means that,
        // with enough quota, the confirm button stays disabled until a new slot is picked.
        updateQuotaView(quota, selectedDuration);
        selectedLessonSet = null;
        updateReservationButton(quota, selectedDuration, selectedLessonSet);
    }

    private void updateQuotaView(SubjectQuota quota, O2OLessonDuration duration) {
        // Both the quota and a chosen duration are needed; until both exist, both lines stay
        // hidden.
        if (quota == null || duration == null) {
            quotaView.setVisibility(View.GONE);
            quotaDetailView.setVisibility(View.GONE);
            return;
        }
        quotaView.setText(String.format("时长%s", PercentFormatter.format(duration.getDuration())));
        quotaView.setVisibility(View.VISIBLE);
        // Example: a quota of 120 with a duration of 90 is enough, but a quota of 60 with a
        // duration of 90 is not. updateReservationButton uses the same comparison, so this text
        // always agrees with the button's mode.
        boolean enough = quota.getQuota() >= duration.getDuration();
        quotaDetailView.setText(enough ? "本科目你有足够时长可用" : "本科目你没有足够时长可用");
        quotaDetailView.setVisibility(View.VISIBLE);
    }

    protected void showSubjectTitle(O2OSubject subject) {
        titleBar.setTitle(subject.getTitle());
    }

    private void setupDurations(List<O2OLessonDuration> durations) {
        // Set before showDurations because the view hands the listener to its group during that
        // call. A tap reloads the time table for the selected day and the new duration;
        // selectedDate was already set by buildDates on the first response.
        selectDurationView.setOnSelectedChangeListener((selectableItem, allItems) -> {
            selectedDuration = selectableItem;
            updateQuotaView(quota, selectedDuration);
            loadTimeTable(selectedDate.getTime(), selectedDuration.getDuration());
            EventTracker.logEvent(20017008L);
        });

        // Adopts the first duration the server marks as selected; if none is marked, the previous
        // selectedDuration stays.
        for (O2OLessonDuration duration : durations) {
            if (duration.isSelected()) {
                selectedDuration = duration;
                break;
            }
        }
        selectDurationView.showDurations("课程时长", durations);
    }

    private void setupHalfDays(List<O2OHalfDayTimeTable> halfDays) {
        // Old half-day views are dropped on every call, so listeners never clear views left over
        // from an earlier time table.
        lessonSetViews.clear();
        chooseTimeContainer.removeAllViews();

        // One reservable slot in any half day is enough to show the whole grid, unreservable slots
        // included; with none, only the empty state is shown.
        boolean hasReservable = false;
        for (O2OHalfDayTimeTable halfDay : halfDays) {
            for (O2OLessonSet lessonSet : halfDay.getLessonSets()) {
                if (lessonSet.isCanReserve()) {
                    hasReservable = true;
                    break;
                }
            }
            if (hasReservable) {
                break;
            }
        }

        if (!hasReservable) {
            emptyContainer.setVisibility(View.VISIBLE);
            chooseTimeContainer.setVisibility(View.GONE);
            return;
        }

        emptyContainer.setVisibility(View.GONE);
        chooseTimeContainer.setVisibility(View.VISIBLE);

        for (O2OHalfDayTimeTable halfDay : halfDays) {
            SelectLessonSetView lessonSetView = new SelectLessonSetView(getSelf());
            lessonSetView.setOnSelectedChangeListener(new SelectableGroup.SelectionListener<O2OLessonSet>() {
                @Override
                public boolean isSelectable(O2OLessonSet selectableItem) {
                    return clearOtherLessonSetViews(selectableItem);
                }

                @Override
                public void onSelected(O2OLessonSet selectableItem, List<O2OLessonSet> allItems) {
                    onLessonSetSelected(selectableItem, allItems);
                }

                private boolean clearOtherLessonSetViews(O2OLessonSet selectableItem) {
                    for (SelectLessonSetView otherView : lessonSetViews) {
                        otherView.clearSelection();
                    }
                    return false;
                }

                private void onLessonSetSelected(O2OLessonSet selectableItem, List<O2OLessonSet> allItems) {
                    // Stores the slot and redraws the button; when the quota is enough, this
                    // enables the confirm action.
                    selectedLessonSet = selectableItem;
                    updateReservationButton(quota, selectedDuration, selectedLessonSet);

                    EventTracker.logEvent(20017009L);
                }
            });
            lessonSetView.showLessonSets(halfDay.getHalfDayTitle(), halfDay.getLessonSets());
            // The listener reads lessonSetViews only when a slot is tapped, and by then this loop
            // has finished filling the list.
            lessonSetViews.add(lessonSetView);
            chooseTimeContainer.addView(lessonSetView);
        }
    }

    private void updateReservationButton(SubjectQuota quota, O2OLessonDuration duration, O2OLessonSet lessonSet) {
        // A null quota or duration counts as not enough, so until the quota loads the button
        // offers buying. Confirm is enabled only once a slot is chosen, while buying is always
        // enabled.
        boolean enough = quota != null && duration != null && quota.getQuota() >= duration.getDuration();
        if (enough) {
            reservationView.setText("确认预约");
            // The click listener is replaced on every call, so only the current mode's action
            // runs.
            reservationView.setOnClickListener(v -> {
                onReserveClick(v);
            });
            reservationView.setEnabled(lessonSet != null);
        } else {
            reservationView.setText("立即购买");
            reservationView.setOnClickListener(v -> {
                onBuyClick(v);
            });
            reservationView.setEnabled(true);
        }
    }

    private void onReserveClick(View view) {
        // showConfirmDialog reads selectedDuration and selectedLessonSet. This path is reachable
        // only in enough mode, where a duration is set, and while the button is enabled, where a
        // slot is set.
        showConfirmDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBuyClick(View view) {
        openLessonHome();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void openLessonHome() {
        // Example: a tiCourse of abc gives the route /abc/one2one/home.
        RouteRequest request = new RouteRequest.Builder().setUrl(String.format("/%s/one2one/home", tiCourse))
                .putParam("entrySource", entrySource).build();
        Router.getInstance().open(this, request);
    }

    private void setupDateList(List<Date> dates) {
        // A tapped day becomes selectedDate and reloads the time table with the current duration,
        // or with 0 so the server picks one; null is the callback's return value.
        DateAdapter dateAdapter = new DateAdapter(dates, date -> {
            selectedDate = date;
            long duration = selectedDuration != null ? selectedDuration.getDuration() : 0;
            loadTimeTable(date.getTime(), duration);
            EventTracker.logEvent(20017007L);
            return null;
        });
        // Six columns match dayCount, which keeps every date in a single row.
        dateRecyclerView.setLayoutManager(new GridLayoutManager(getSelf(), 6));
        DividerItemDecoration decoration = new DividerItemDecoration(getSelf(), OrientationHelper.HORIZONTAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.o2o_date_item_divider));
        dateRecyclerView.addItemDecoration(decoration);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();
    }

    private List<Date> buildDates(long startDate, int count) {
        List<Date> dates = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            Date date = new Date();
            // The first day becomes selectedDate and is marked selected; its time is set just
            // below on the same object.
            if (i == 0) {
                selectedDate = date;
                selectedDate.setSelected(true);
            }
            // The offset is computed in int and then added to the long start. 86400 * 1000 is one
            // day in milliseconds, and for i up to 5 the largest offset, 432,000,000, fits in an
            // int. Example: a start of T gives T, T + 86,400,000, and so on up to T + 432,000,000.
            date.setTime(86400 * 1000 * i + startDate);
            dates.add(date);
        }
        return dates;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_choose_time_activity;
    }

    protected void showConfirmDialog() {
        // Duration, start and end come from the current choices. The dialog calls reserveLesson2
        // with the experience content the user confirms, and buildReserveRequest accepts a null
        // content.
        ReservationConfirmDialog.ReservationParams params = new ReservationConfirmDialog.ReservationParams();
        params.setSubject(subject);
        params.setDuration(selectedDuration.getDuration());
        params.setStartTime(selectedLessonSet.getAbsoluteStartTime());
        params.setEndTime(selectedLessonSet.getAbsoluteEndTime());
        new ReservationConfirmDialog(getSelf(), getDialogManager(), null, tiCourse, params,
                this::reserveLesson2)
                .show();
    }

    protected final void reserveLesson2(SubjectExperienceContents.ExperienceContent experienceContent) {
        buildReserveRequest(experienceContent)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<BaseRsp<O2OProductInfo>>() {
                    @Override
                    public void onNext(BaseRsp<O2OProductInfo> response) {
                        super.onNext(response);
                        // On success, an alert with only a positive button opens the new
                        // reservation's detail page and closes this screen.
                        if (response != null && response.isSuccess()) {
                            new AlertDialog.Builder(getSelf()).message("预约成功").positiveText("确定")
                                    .negativeText(null)
                                    .dialogManager(getDialogManager())
                                    .listener(new AlertDialog.ButtonListener() {
                                        @Override
                                        public void onPositive() {
                                            RouteRequest request = new RouteRequest.Builder()
                                                    .setUrl(String.format(
                                                            "/one2one/lesson/detail/%s",
                                                            response.getData().getUseReservationId()))
                                                    .putParam("entrySource", entrySource).build();
                                            Router.getInstance().open(getSelf(), request);
                                            finish();
                                        }
                                    }).build().show();
                        } else {
                            ToastUtils.showShort("预约失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An API failure shows the server's own message without calling the base
                        // handler; any other error goes to ApiObserver2.onError.
                        if (e instanceof ApiFailException) {
                            ApiFailException apiFailException = (ApiFailException) e;
                            ToastUtils.showShort(apiFailException.getMsg());
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    protected Observable<BaseRsp<O2OProductInfo>> buildReserveRequest(SubjectExperienceContents.ExperienceContent
            experienceContent) {
        O2OProductRequest request = new O2OProductRequest();
        // Sends the selected slot's id, and sends the experience template id only when a content
        // was given.
        request.setLessonSetId(selectedLessonSet.getId());
        if (experienceContent != null) {
            request.setExperienceTemplateId(experienceContent.getId());
        }
        return One2OneKeApis.getApi().reserveLesson(request);
    }
}
