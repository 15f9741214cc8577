/*
 * Pages a lecture's daily tasks backwards in time and flattens them into typed list rows. loadPage
 * fetches from the server starting at startTime on the first page (key 0), and nextKey moves each
 * later page to the day before the last day task seen. The hasMoreData and currentDayTask fields
 * carry state from one page to the next. startTime is shared with the date-picking methods, which
 * persist it and refresh the list. The syllabus is loaded separately into a LiveData that keeps
 * its last successful value.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.PrimeLecture;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.module.jingpinban.home.data.Syllabus;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrimeTaskPager extends PagingViewModel<TaskListItem, Long> {

    private final PrimeLecture lecture;
    private final ValueConsumer<Void> loadedConsumer;
    /**
     * The last day task turned into rows; nextKey uses it as the paging cursor, and it is reset on
     * each first page.
     */
    private DayTask currentDayTask;
    /**
     * The day the list is anchored on. The 90003 row is built around this day, and day-title rows
     * are skipped for it.
     */
    private long startTime;
    private boolean hasMoreData = true;
    private MutableLiveData<Syllabus> syllabusLiveData = new MutableLiveData<>();

    public PrimeTaskPager(PrimeLecture lecture, ValueConsumer<Void> loadedConsumer) {
        super(2);
        this.lecture = lecture;
        this.loadedConsumer = loadedConsumer;
        // 是否重置显示今日
        startTime = PreferenceUtils.getValue("com.vallenix.android.module.jingpinban.pref", "task_start_date_time", 0L);
        // A stored day other than today is dropped in favour of the current hour. For example, if
        // currentTime % 3,600,000 is 1,234,567, startTime becomes currentTime minus 1,234,567. A
        // stored 0, as written by resetStartTime, also lands here.
        if (!TimeFormatter5.isSameDay(startTime, System.currentTimeMillis())) {
            long currentTime = System.currentTimeMillis();
            startTime = currentTime - currentTime % TimeUnit.HOURS.toMillis(1);
        }
    }

    @Override
    protected void loadPage(Long key, int count, ResultCallback<TaskListItem> callback) {
        // initialKey returns 0, so a key of 0 marks a first page or a restart, and hasMoreData is
        // reopened for it.
        final boolean first = key.longValue() == 0L;
        long fetchStartTime = first ? startTime : key;
        if (first) {
            hasMoreData = true;
        }
        JPBKeApi.getApi()
                .getHistoryDayTask(lecture.getId(), fetchStartTime, count)
                .subscribe(new RspObserver<List<DayTask>>() {
                    @Override
                    public void onRspSuccess(List<DayTask> dayTasks) {
                        onDayTasks(dayTasks);
                    }

                    public void onDayTasks(List<DayTask> dayTasks) {
                        // Notified on every successful page before the rows are built, including
                        // empty pages.
                        loadedConsumer.accept(null);
                        List<TaskListItem> items = new LinkedList<>();
                        // Only the first page gets the leading 90001 row and the optional 90006
                        // profile row. Clearing currentDayTask makes the loop below emit a 90003
                        // row again.
                        if (first) {
                            currentDayTask = null;
                            items.add(new TaskListItem(90001, null, null));
                            if (lecture.userProfileFill != null) {
                                items.add(new TaskListItem(90006, lecture.userProfileFill));
                            }
                        }
                        // An empty first page still gets a 90003 row with no day task, but only
                        // when startTime is unset or today.
                        if (first && CollectionUtils2.isEmpty(dayTasks)
                                && (startTime <= 0 || TimeFormatter5.isSameDay(System.currentTimeMillis(), startTime))) {
                            items.add(new TaskListItem(90003, null, null, startTime));
                        }
                        // A short page ends paging. For example, with count 10, a page of 10 keeps
                        // paging open, while a page of 7 or a null list closes it.
                        hasMoreData = dayTasks != null && dayTasks.size() >= count;
                        if (CollectionUtils2.isEmpty(dayTasks)) {
                            callback.onSuccess(items);
                            return;
                        }
                        for (DayTask dayTask : dayTasks) {
                            // Trace with startTime today and days [today, yesterday]. Today gets a
                            // 90003 row carrying its day task, no title row, then its 90002 task
                            // rows. Yesterday gets a 90004 title row, then its tasks. If the first
                            // day is not startTime's day, the 90003 row carries null.
                            if (currentDayTask == null
                                    || TimeFormatter5.isSameDay(dayTask.getDayTime(), startTime)) {
                                items.add(new TaskListItem(90003, null,
                                        TimeFormatter5.isSameDay(dayTask.getDayTime(), startTime) ? dayTask : null, startTime));
                            }
                            // 日期title item
                            if (!TimeFormatter5.isSameDay(startTime, dayTask.getDayTime())) {
                                items.add(new TaskListItem(90004, null, dayTask));
                            }
                            // task item
                            for (Task task : dayTask.getTasks()) {
                                items.add(new TaskListItem(90002, task, dayTask));
                            }
                            currentDayTask = dayTask;
                        }
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onRspResult(BaseRsp<List<DayTask>> rsp) {
                        super.onRspResult(rsp);
                        callback.onError(new Exception(rsp.getMessage()));
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected boolean hasMore(List<TaskListItem> previousList, List<TaskListItem> currentList, int loadCount) {
        return hasMoreData;
    }

    @Override
    protected Long nextKey(Long currentKey, List<TaskListItem> currentList) {
        // The next page starts one day before the last day emitted. For example, a dayTime of D
        // gives D minus 86,400,000. With no day yet, the current time is used.
        if (currentDayTask != null) {
            return currentDayTask.getDayTime() - TimeUnit.DAYS.toMillis(1);
        }
        return System.currentTimeMillis();
    }

    @Override
    protected Long initialKey() {
        return 0L;
    }

    public void loadSyllabus(long courseId) {
        // A cached syllabus is re-posted to the LiveData, so observers are notified again without
        // a new request. An error stores null, so the next call fetches again.
        if (syllabusLiveData.getValue() != null) {
            syllabusLiveData.setValue(syllabusLiveData.getValue());
        }else {
            JPBKeApi.getApi().getStudySyllabus(courseId)
                    .subscribe(new ApiObserverNew<BaseRsp<Syllabus>>() {
                        @Override
                        public void onData(BaseRsp<Syllabus> syllabusBaseRsp) {
                            syllabusLiveData.setValue(syllabusBaseRsp.getData());
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            syllabusLiveData.setValue(null);
                        }
                    });
        }
    }

    public MutableLiveData<Syllabus> getSyllabusLiveData() {
        return syllabusLiveData;
    }

    /**
     * A date on the current anchor's day is ignored. Otherwise the new anchor is persisted, so the
     * constructor reuses it only if it is still today, and the list reloads.
     */
    public void setStartTime(long time) {
        if (TimeFormatter5.isSameDay(startTime, time)) {
            return;
        }
        startTime = time;
        PreferenceUtils.putValue("com.vallenix.android.module.jingpinban.pref", "task_start_date_time", startTime);
        refresh();
    }

    public void resetStartTime() {
        if (TimeFormatter5.isSameDay(System.currentTimeMillis(), startTime)) {
            return;
        }
        // Persists 0 rather than now, so a later construction falls back to the current hour. The
        // in-memory anchor moves to now straight away.
        PreferenceUtils.putValue("com.vallenix.android.module.jingpinban.pref", "task_start_date_time", 0L);
        startTime = System.currentTimeMillis();
        refresh();
    }
}
