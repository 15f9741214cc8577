/*
 * Loads a drill study room's lesson history page by page for PagingViewModel, keyed by offset. The
 * first page starts at 0, and each next start is the previous start plus the number of rows that
 * page returned. Each page comes from the room history API; a null data list counts as an empty
 * page, and errors go to the paging callback.
 */
package unnamed;

import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.drill.LessonData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The past lessons of a user's drill study room, paged by start offset (the room history API).
 */
public class LessonQuestionsRequest extends PagingViewModel<Object, Long> {
    private final long userLectureId;
    private final long roomId;

    public LessonQuestionsRequest(long userLectureId, long roomId) {
        this.userLectureId = userLectureId;
        this.roomId = roomId;
    }

    @Override
    protected Long initialKey() {
        return 0L;
    }

    @Override
    protected Long nextKey(Long currentKey, List<Object> page) {
        // Example: start 0 with 20 rows gives 20; a null or empty page keeps the same start.
        return currentKey + (page == null ? 0 : page.size());
    }

    @Override
    protected void loadPage(Long start, int pageSize, ResultCallback<Object> callback) {
        ZixiKeApi.create().getExerciseRoomHistory(userLectureId, roomId, start, pageSize)
                .subscribe(new ApiObserverNew<BaseRsp<List<LessonData>>>() {
                    @Override
                    public void onData(BaseRsp<List<LessonData>> rsp) {
                        // The lessons are copied into an Object list to match the paging item
                        // type.
                        List<Object> lessons = new ArrayList<>();
                        if (rsp.getData() != null) {
                            lessons.addAll(rsp.getData());
                        }
                        callback.onSuccess(lessons);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The default error handling runs first, then the paging callback is told
                        // of the failure.
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
    }

    /** The list's load-more: asks for the next page (again, after a failed one). */
    public void loadMore(boolean isRetry) {
        setAutoRefresh(isRetry);
    }
}
