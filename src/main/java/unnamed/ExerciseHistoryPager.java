/*
 * Pages through a subject's exercise history for PagingViewModel, using a server cursor instead of
 * page numbers. loadPage requests a page, and fetchNextPage keeps requesting while a page comes
 * back empty with a valid cursor. toExerciseList then stores the returned cursor in the cursor
 * field, and nextKey and hasMore read it back. That field is shared state written while a page is
 * mapped and read after the page is delivered, and -1 in it means the history has ended.
 */
package unnamed;

import io.reactivex.ObservableSource;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.uni.feature.exercise.history.api.ExerciseHistoryApis;
import com.vallenix.android.uni.feature.exercise.history.data.ExerciseHistoryPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.Observable;

public class ExerciseHistoryPager extends PagingViewModel<Exercise, Integer> {

    private String type;
    private int subjectId;
    /**
     * Cursor from the last mapped page, or -1 when that page was null; hasMore and nextKey both
     * depend on it.
     */
    private int cursor;
    private ResultCallback<Exercise> answerCallback;

    public ExerciseHistoryPager(String type, int subjectId) {
        super(30);
        this.type = type;
        this.subjectId = subjectId;
    }

    @Override
    protected void loadPage(final Integer cursor, final int limit, ResultCallback<Exercise> callback) {
        this.answerCallback = callback;
        fetchExercises(type, subjectId, cursor, limit).subscribe(new ApiObserver2<List<Exercise>>() {
            @Override
            public void onNext(List<Exercise> exercises) {
                super.onNext(exercises);
                callback.onSuccess(exercises);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer cursor, List<Exercise> allData) {
        return this.cursor;
    }

    @Override
    protected boolean hasMore(List<Exercise> currentData, List<Exercise> newList, int limit) {
        return isValidCursor(cursor);
    }

    private Observable<List<Exercise>> fetchExercises(final String type, final int subjectId, int cursor, final int limit) {
        return fetchHistoryPage(type, subjectId, cursor, limit).map(page -> toExerciseList(page));
    }

    /**
     * A null page gives an empty list and sets the cursor to -1; otherwise the page's cursor is
     * stored and its data list is returned.
     */
    private List toExerciseList(ExerciseHistoryPage page) throws Exception {
        List<Exercise> list = new ArrayList();
        if (page != null) {
            cursor = page.getCursor();
            return page.getDatas();
        } else {
            cursor = -1;
            return list;
        }
    }

    private Observable<ExerciseHistoryPage> fetchHistoryPage(final String type, final int subjectId, final int cursor, final int limit) {
        return ExerciseHistoryApis.create().getExercises(type, subjectId, cursor, limit).flatMap(page -> fetchNextPage(type, subjectId, limit, page));
    }

    // 当前页为空且还有下一页时，继续请求下一页
    private ObservableSource fetchNextPage(String type, int subjectId, int limit, ExerciseHistoryPage page) throws Exception {
        // Example: a page with empty data and cursor 40 triggers another request at cursor 40,
        // while a page with cursor -1, a page with data, or a null page is emitted as is.
        if (page != null && CollectionUtils.isEmpty((Collection) page.getDatas()) && isValidCursor(page.getCursor())) {
            return fetchHistoryPage(type, subjectId, page.getCursor(), limit);
        }
        return Observable.just(page);
    }

    /**
     * -1 is the only value treated as the end; 0 counts as valid, which initialKey relies on.
     */
    private boolean isValidCursor(int cursor) {
        return cursor != -1;
    }
}
