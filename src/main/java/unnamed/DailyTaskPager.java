/*
 * Loads a course's tasks day by day for a paging list, newest day first, and flattens each day
 * into a date header item followed by one item per task. The paging base asks initialKey for the
 * first cursor, which is 0. loadPage then fetches a page, and nextKey derives the next cursor from
 * the last day received. hasMore and currentDayTask are written by each response and read by the
 * paging calls that follow, so pages have to load one after another. hasMoreState reports the case
 * where the very first page comes back empty.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyTaskPager extends PagingViewModel {

    private long courseId;
    private int period;
    private boolean hasMore = true;
    /**
     * Last day of the most recent non-empty response. An empty response leaves it as it was, and
     * computeCursor derives the next cursor from it.
     */
    private DayTask currentDayTask;

    /**
     * Sent with every request. When both this and lastTime are -1, no position was set through
     * setCursor, and the empty-state check also requires that.
     */
    private int lastIndex = -1;
    private long lastTime = -1;

    /**
     * Set after each successful page: true only when the first page holds no days and no cursor
     * was set, otherwise false.
     */
    private MutableLiveData<Boolean> hasMoreState = new MutableLiveData<>();

    public DailyTaskPager(long courseId, int period) {
        super(5);
        this.courseId = courseId;
        this.period = period;
    }

    public MutableLiveData<Boolean> getHasMoreState() {
        return hasMoreState;
    }

    public void setCursor(int lastIndex, long lastTime) {
        this.lastIndex = lastIndex;
        this.lastTime = lastTime;
    }

    @Override
    protected void loadPage(Object cursor, int limit, final ResultCallback pageCallback) {
        loadDailyTasks((Long) cursor, limit, pageCallback);
    }

    protected void loadDailyTasks(Long cursor, final int limit, final ResultCallback<StatisticsTaskItem> pageCallback) {
        // A null or 0 cursor marks the first page, and defaultCursor supplies 0. That page is
        // requested from the current time instead of from the cursor.
        boolean firstPage = cursor == null || cursor == 0;
        long currentTime = System.currentTimeMillis();
        // Rounds down to the whole hour by removing the remainder of 3,600,000 ms, so 10:37:12
        // becomes 10:00:00.
        long today = currentTime - currentTime % TimeUnit.HOURS.toMillis(1);
        JPBKeApi.getApi().getTaskByDaily(courseId, period, firstPage ? today : cursor, limit, lastIndex, lastTime)
                .subscribe(new ApiObserverNew<BaseRsp<List<DayTask>>>() {
                    @Override
                    public void onData(BaseRsp<List<DayTask>> result) {
                        LinkedList<StatisticsTaskItem> list = new LinkedList<>();
                        List<DayTask> dayTaskList = result.getData();
                        // Compares the number of days, not flattened items. With limit 5, a reply
                        // of 3 days ends paging even if those days hold many tasks.
                        hasMore = dayTaskList.size() >= limit;
                        for (DayTask dayTask : dayTaskList) {
                            // Two days with 2 and 1 tasks yield five items: header, task, task,
                            // header, task.
                            StatisticsTaskItem taskListItem = new StatisticsTaskItem(dayTask.getDayTime());
                            list.add(taskListItem);
                            for (Task task : dayTask.getTasks()) {
                                taskListItem = new StatisticsTaskItem(task);
                                list.add(taskListItem);
                            }
                            currentDayTask = dayTask;
                        }
                        pageCallback.onSuccess(list);

                        // 跳转分页显示空状态时 用以判断是否则整体显示空状态
                        hasMoreState.setValue(
                            firstPage
                            && (dayTaskList == null || dayTaskList.size() == 0)
                            && lastIndex == -1 && lastTime == -1
                        );
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // On failure neither hasMore nor hasMoreState changes.
                        pageCallback.onError(e);
                    }
                });
    }

    @Override
    protected boolean hasMore(List loadedItems, List newItems, int total) {
        return hasMore;
    }

    /**
     * Both arguments are ignored. If the last day loaded is at time D, the next request starts at
     * D minus 86,400,000 ms, which is the previous day. Before any day has loaded, the cursor is
     * the current time.
     */
    protected Long computeCursor(Long firstCursor, List<StatisticsTaskItem> adapter) {
        if (currentDayTask != null) {
            return currentDayTask.getDayTime() - TimeUnit.DAYS.toMillis(1);
        }
        return System.currentTimeMillis();
    }

    protected Long defaultCursor() {
        return 0L;
    }

    @Override
    protected Object nextKey(Object key, List value) {
        return computeCursor((Long) key, value);
    }

    @Override
    protected Object initialKey() {
        return defaultCursor();
    }
}
