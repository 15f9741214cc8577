/*
 * Loads daily task pages from the API and flattens each DayTask into a date item followed by one
 * item per task, 90005 for task sets and 90002 otherwise. Pages are keyed by day time: key 0 sends
 * the current time rounded down to the hour, and later keys step one day before the last DayTask
 * received. The dayTask and hasMore fields are written by each response and read by nextKey and
 * the paging check.
 */
package unnamed;

import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import androidx.lifecycle.MutableLiveData;

public class DailyTaskLoader extends PagingViewModel<TaskListItem, Long> {
    /**
     * Number of days per page, handed to the base constructor.
     */
    private static final int DP_COUNT_PER_PAGE = 5;
    private long planId;
    private int planType;
    private boolean hasMore = true;
    private int cursorIndex = -1;
    private long cursorId = -1;
    private DayTask dayTask;
    private MutableLiveData<Boolean> noMoreData = new MutableLiveData<>();

    public DailyTaskLoader(long planId, int planType) {
        super(DP_COUNT_PER_PAGE);
        this.planId = planId;
        this.planType = planType;
    }

    public MutableLiveData<Boolean> getNoMoreDataLiveData() {
        return noMoreData;
    }

    /**
     * The cursor is sent with every request, and while either value is not -1 the empty-first-page
     * signal stays false.
     */
    public void setCursor(int cursorIndex, long cursorId) {
        this.cursorIndex = cursorIndex;
        this.cursorId = cursorId;
    }

    // 返回的天数不少于请求的天数时认为还有更多
    @Override
    protected boolean hasMore(List oldList, List newList, int newItemCount) {
        return hasMore;
    }

    @Override
    protected Long initialKey() {
        return initialKey3();
    }

    protected Long initialKey3() {
        // A key of 0 marks the first load in loadPage.
        return 0L;
    }

    protected Long nextKey(Long key, List<TaskListItem> oldList) {
        // One day before the last loaded day, e.g. a last day time of 1,000,000,000 ms gives
        // 913,600,000; before any response the current time is used.
        return dayTask != null ? dayTask.getDayTime() - TimeUnit.DAYS.toMillis(1) : System.currentTimeMillis();
    }

    protected void loadPage(final Long dayTime, final int dpCountPerPage, final ResultCallback<TaskListItem> callback) {
        boolean firstLoad = dayTime == null || dayTime == 0;
        long startTime = System.currentTimeMillis();
        // Rounds down to the whole hour, so 10:47:12 becomes 10:00:00; only a first load sends
        // this value.
        startTime -= startTime % TimeUnit.HOURS.toMillis(1);
        JPBKeApi.getApi().getTaskByDaily(planId, planType, !firstLoad ? dayTime : startTime, dpCountPerPage, cursorIndex, cursorId).subscribe(new ApiObserverNew<BaseRsp<List<DayTask>>>() {
            @Override
            public void onData(BaseRsp<List<DayTask>> rsp) {
                List<TaskListItem> itemList = new LinkedList<>();
                List<DayTask> dayTasks = rsp.getData();
                hasMore = dayTasks.size() >= dpCountPerPage;
                for (DayTask dayTask : dayTasks) {
                    TaskListItem dayItem = new TaskListItem(90004, null, dayTask);
                    itemList.add(dayItem);
                    List<Task> tasks = dayTask.getTasks();
                    for (Task task : tasks) {
                        if (task.isTaskSet()) {
                            itemList.add(new TaskListItem(90005, task, dayTask));
                        } else {
                            itemList.add(new TaskListItem(90002, task, dayTask));
                        }
                    }
                    // Left pointing at the last DayTask of the response, which nextKey steps back
                    // from.
                    DailyTaskLoader.this.dayTask = dayTask;
                }
                callback.onSuccess(itemList);
                // Set after the items are delivered, and true only for an empty first page with no
                // cursor set.
                noMoreData.setValue(firstLoad && (dayTasks == null || dayTasks.size() == 0) && cursorIndex == -1 && cursorId == -1);
            }

            @Override
            public void handleError(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
