/*
 * Shows a month calendar whose days carry dot markers for scheduled episodes, with the selected
 * day's episodes listed below it. Month changes, day selection and the first scroll to today all
 * go through loadData. loadData builds one or two requests: the visible month's timetable list and
 * one day's detail. It zips them and lets mergeResults sort the responses by type into a
 * TimetableMergeData. The list feeds setSchemeDates for the markers, and the detail feeds
 * showDetails and the shared adapter. Each request turns a failure into an empty response, so the
 * zip still emits and the progress dialog is dismissed.
 */
package com.vallenix.android.ke.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.calendar.entity.EpisodesBeanWrapper;
import com.vallenix.android.ke.calendar.entity.TimetableDetailData;
import com.vallenix.android.ke.calendar.entity.TimetableEpisode;
import com.vallenix.android.ke.calendar.entity.TimetableMergeData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import unnamed.CollectionUtils2;
import unnamed.CalendarSelectListener;
import unnamed.DateFormatter;
import io.reactivex.functions.Function;
import unnamed.EpisodeTimetableAdapter;
import unnamed.EventTracker;
import io.reactivex.ObservableSource;

public class CalendarCompactActivity extends BaseActivity {
    /**
     * Colour given to every day marker built by toSchemeCalendar.
     */
    private static final int THEME_COLOR = Color.parseColor("#3C7CFC");

    /**
     * Shared by showDetails, which replaces its episodes, and onActivityResult, which updates
     * watch progress inside it.
     */
    private final EpisodeTimetableAdapter adapter = new EpisodeTimetableAdapter();

    /**
     * These four fields are assigned by CalendarCompactActivity_ViewBinding and set back to null
     * by its unbind.
     */
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvMonth)
    TextView tvMonth;
    @BindView(R.id.detailEmptyView)
    View detailEmptyView;

    @Override
    public int getLayoutResId() {
        return R.layout.ke_calendar_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the views being bound by the time super.onCreate returns; the title starts at
        // the calendar's current year and month.
        tvMonth.setText(formatMonthTitle(calendarView.getCurYear(), calendarView.getCurMonth()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        initListeners();
    }

    private void initListeners() {
        calendarView.setOnMonthChangeListener(this::onMonthChanged);

        // A selection made by a click loads only that day's detail; any other selection (isClick
        // false) also reloads the month's timetable list. The selected time is cut to the start of
        // its day first.
        calendarView.setOnCalendarSelectListener(new CalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                long start = DateFormatter.startOfDay(calendar.getTimeInMillis());
                loadData(!isClick, start);
            }
        });

        calendarView.getMonthViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // keep the month pager as tall as the whole calendar view
                ViewGroup.LayoutParams layoutParams = calendarView.getMonthViewPager().getLayoutParams();
                layoutParams.height = calendarView.getHeight();
                calendarView.getMonthViewPager().setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // post defers scrollToToday until the UI thread has finished its pending work, so it runs
        // after onCreate returns rather than inside it.
        calendarView.post(this::scrollToToday);
    }

    private void onMonthChanged(int year, int month) {
        tvMonth.setText(formatMonthTitle(year, month));
        // -1 tells loadData to skip the detail request, so a month change refreshes only the
        // markers and leaves the detail list as it was.
        loadData(true, -1);
        EventTracker.logEvent(40011402);
    }

    private void scrollToToday() {
        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long todayStart = DateFormatter.startOfDay(calendar.getTimeInMillis());
        // java.util.Calendar counts months from 0 while the calendar view takes 1 to 12, hence the
        // +1; MONTH 0 scrolls to month 1.
        calendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
        // Loads both the month markers and today's detail in one zipped request.
        loadData(true, todayStart);
    }

    @OnClick(R.id.preMonth)
    void onClickPreMonth() {
        calendarView.scrollToPre();
    }

    @OnClick(R.id.nextMonth)
    void onClickNextMonth() {
        calendarView.scrollToNext();
    }

    /**
     * Rebuilds every marker at once: setSchemeDate receives the whole map, so days missing from
     * the list lose their dot and a null list clears them all. The map is keyed by each day's
     * toString text, so a later entry with an equal key replaces the earlier one.
     */
    private void setSchemeDates(List<TimetableEpisode> timetableList) {
        Map<String, com.haibin.calendarview.Calendar> schemeDates = new HashMap<>();
        for (int i = 0; timetableList != null && i < timetableList.size(); i++) {
            com.haibin.calendarview.Calendar calendar = toSchemeCalendar(timetableList.get(i).getStartTime());
            schemeDates.put(calendar.toString(), calendar);
        }
        calendarView.setSchemeDate(schemeDates);
    }

    private void showDetails(List<EpisodesBeanWrapper> detailList) {
        adapter.setEpisodes(detailList);

        boolean isEmpty = CollectionUtils2.isEmpty(detailList);
        // The empty view and the list are toggled opposite each other, so exactly one of them is
        // visible.
        detailEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void loadData(boolean containTimetableList, long startTime) {
        // The month list request is added only when containTimetableList is true, and the detail
        // request only when startTime is not -1. mergeResults does not depend on their order.
        List<Observable<? extends BaseRsp<?>>> observables = new LinkedList<>();
        if (containTimetableList) {
            observables.add(requestTimetableList());
        }
        if (startTime != -1) {
            observables.add(requestTimetableDetail(startTime));
        }

        // Shown before subscribing and dismissed only in onData, which the error fallbacks below
        // keep reachable.
        getDialogManager().showProgress(this, getString(R.string.loading));
        // zip waits until every request in the list has emitted once, then hands all their results
        // over as one array.
        Observable.zip(observables, results -> mergeResults(containTimetableList, results))
                .subscribe(new ApiObserver<TimetableMergeData>(this) {
                    @Override
                    public void onData(TimetableMergeData mergedData) {
                        // Each part updates only what was requested, so a month-only load leaves
                        // the detail list untouched.
                        if (mergedData.containTimetableList) {
                            setSchemeDates(mergedData.listData);
                        }

                        if (startTime != -1) {
                            showDetails(mergedData.detailData);
                        }

                        getDialogManager().dismissProgress();
                    }
                });
    }

    /**
     * Tells the results apart by class rather than by position. A field whose response is absent
     * keeps its empty default list, and a DetailData with null data leaves detailData at that
     * default.
     */
    private static TimetableMergeData mergeResults(boolean containTimetableList, Object[] results) throws Exception {
        TimetableMergeData mergedData = new TimetableMergeData();
        for (int i = 0; results != null && i < results.length; i++) {
            if (results[i] instanceof TimetableMergeData.ListData) {
                mergedData.listData = ((TimetableMergeData.ListData) results[i]).getData();
            } else if (results[i] instanceof TimetableMergeData.DetailData) {
                TimetableMergeData.DetailData detailData = (TimetableMergeData.DetailData) results[i];
                if (detailData.getData() != null) {
                    mergedData.detailData = detailData.getData().getEpisodes();
                }
            }
        }
        // Carried along so onData knows whether to redraw the markers, even when the list came
        // back empty.
        mergedData.containTimetableList = containTimetableList;
        return mergedData;
    }

    private Observable<TimetableMergeData.ListData> requestTimetableList() {
        // The request spans from the start of the first listed day to the end of the last one; if
        // the list is empty, 0 and 0 are sent.
        List<com.haibin.calendarview.Calendar> calendars = calendarView.getCurrentMonthCalendars();
        long start = 0;
        long end = 0;
        if (CollectionUtils2.isNotEmpty(calendars)) {
            int count = calendars.size();
            start = DateFormatter.startOfDay(calendars.get(0).getTimeInMillis());
            end = DateFormatter.endOfDay(calendars.get(count - 1).getTimeInMillis());
        }

        return KeApis.getApi()
                .timetableList(start, end)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends TimetableMergeData.ListData>>() {
                    @Override
                    public ObservableSource<? extends TimetableMergeData.ListData> apply(Throwable throwable) throws Exception {
                        return fallbackOnError(throwable);
                    }

                    public ObservableSource<? extends TimetableMergeData.ListData> fallbackOnError(Throwable throwable) throws Exception {
                        TimetableMergeData.ListData listData = new TimetableMergeData.ListData();
                        listData.setData(new ArrayList<>());

                        return Observable.just(listData);
                    }
                });
    }

    private Observable<TimetableMergeData.DetailData> requestTimetableDetail(long startTime) {
        // Normalised again, so any time within a day asks for the same day.
        startTime = DateFormatter.startOfDay(startTime);
        return KeApis.getApi()
                .timetableDetail(startTime)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends TimetableMergeData.DetailData>>() {
                    @Override
                    public ObservableSource<? extends TimetableMergeData.DetailData> apply(Throwable throwable) throws Exception {
                        return fallbackOnError(throwable);
                    }

                    public ObservableSource<? extends TimetableMergeData.DetailData> fallbackOnError(Throwable throwable) throws Exception {
                        TimetableMergeData.DetailData detailData = new TimetableMergeData.DetailData();
                        detailData.setData(new TimetableDetailData());

                        return Observable.just(detailData);
                    }
                });
    }

    /**
     * Splits a timestamp into year, month and day in the device's default time zone, with the
     * month shifted to 1-based, giving the marker for that day.
     */
    static com.haibin.calendarview.Calendar toSchemeCalendar(long timestamp) {
        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        com.haibin.calendarview.Calendar schemeCal = new com.haibin.calendarview.Calendar();
        schemeCal.setYear(calendar.get(java.util.Calendar.YEAR));
        schemeCal.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
        schemeCal.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

        schemeCal.setSchemeColor(THEME_COLOR);
        return schemeCal;
    }

    static CharSequence formatMonthTitle(int year, int month) {
        // Produces the year, 年, the month and 月 with no padding, so month 3 gives text ending in
        // "3月".
        return new StringBuilder(16).append(year).append("年").append(month).append("月");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is updated only for a successful result that carries data under request code
        // 10; any missing extra falls back to -1.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (10 == requestCode) {
                adapter.updateWatchProgress(data.getLongExtra("episode_id", -1),
                        data.getIntExtra("watched.seconds", -1),
                        data.getDoubleExtra("watched.percent", -1));
            }
        }
    }

    @Override
    public String getPageId() {
        return "coursecalendar";
    }
}
