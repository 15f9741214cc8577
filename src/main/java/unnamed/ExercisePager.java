/*
 * Pages a lecture's exercises as one list, with unfinished exercises first and finished ones
 * after, each group led by a header item that shows a coloured count. loadInitial asks each
 * endpoint for a single item only to learn the two server totals, stores them in the shared total
 * fields, and then triggers a refresh. loadPage uses those totals to pick which endpoint or
 * endpoints serve each 20-item page. nextKey advances the two offsets in PageOffsets by counting
 * the real items of each status, and hasMore reports what loadPage last computed from those
 * offsets and totals. Paging decisions are only meaningful once the totals have arrived.
 */
package unnamed;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.lecture.exercise.LectureExercise;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.Observable;

public class ExercisePager extends PagingViewModel<LectureExercise, ExercisePager.PageOffsets> {
    private final String prefix;
    private final long lectureId;

    private int finishedTotal;
    private int unfinishedTotal;

    private boolean hasMore = true;

    public ExercisePager(String prefix, long lectureId) {
        super(20);
        this.prefix = prefix;
        this.lectureId = lectureId;
    }

    public void loadInitial() {
        retry();
        // Requesting size 1 from offset 0 is enough because only getTotal is read; sumTotals
        // orders the pair as [unfinished, finished].
        Observable.zip(fetchUnfinished(0, 1), fetchFinished(0, 1), ExercisePager::sumTotals)
                .subscribe(new ApiObserver2<Integer[]>() {
                    @Override
                    public void onNext(Integer[] totals) {
                        super.onNext(totals);
                        unfinishedTotal = totals[0];
                        finishedTotal = totals[1];
                        // The refresh waits until both totals are stored, because every branch in
                        // loadPage and the hasMore flag compare offsets against them.
                        refresh();
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showShort(R.string.load_data_fail);
                    }
                });
    }

    private static Integer[] sumTotals(BaseRsp unfinishedExercises, BaseRsp finishedExercises) throws Exception {
        return new Integer[]{unfinishedExercises.getTotal(), finishedExercises.getTotal()};
    }

    @Override
    protected void loadPage(PageOffsets state, int startPage, ResultCallback<LectureExercise> callback) {
        // Unfinished exercises come first; a page may span the end of the unfinished list and the finished list
        Observable<List<LectureExercise>> source;
        // Branch choice, for example with unfinishedTotal 25: offset 0 takes the first branch (0 +
        // 20 <= 25); offset 20 takes the second (40 > 25 but 20 < 25); offset 25 or more takes the
        // third and reads only finished items from state.finished.
        if (state.unfinished + 20 <= unfinishedTotal) {
            source = fetchUnfinished(state.unfinished, 20).map(BaseRsp::getData);
        } else if (state.unfinished < unfinishedTotal) {
            // With unfinishedTotal 25 and offset 20, this fetches the last 5 unfinished items and
            // fills the page with 15 finished items starting from finished offset 0.
            int exercisesFetched = unfinishedTotal - state.unfinished;
            source = Observable.zip(fetchUnfinished(state.unfinished, exercisesFetched),
                    fetchFinished(0, 20 - exercisesFetched), ExercisePager::mergeLists);
        } else {
            source = fetchFinished(state.finished, 20).map(BaseRsp::getData);
        }
        source.subscribe(new ApiObserver2<List<LectureExercise>>() {
            @Override
            public void onNext(List<LectureExercise> list) {
                super.onNext(list);
                PageOffsets newState = nextKey(state, list);
                // This is computed from offsets that exclude the header items, which are inserted
                // only after it.
                hasMore = newState.unfinished < unfinishedTotal || newState.finished < finishedTotal;
                // An unfinished offset of 0 means this is the first page, so the unfinished header
                // goes at the very top; no header is added when there are no unfinished exercises.
                if (unfinishedTotal != 0 && state.unfinished == 0) {
                    list.add(0, buildFinishTag(false, unfinishedTotal));
                }
                // The finished header is added only on the page where finished items first appear
                // (old offset 0, new offset above 0).
                if (finishedTotal != 0 && state.finished == 0 && newState.finished != 0) {
                    // Finished items sit at the end of the list, and on this page
                    // newState.finished equals how many of them were loaded. For example, 5
                    // unfinished, 15 finished and the top header give a size of 21, so the header
                    // goes in at 21 - 15 = 6. The top header must already be inserted for this
                    // index to be right.
                    int index = list.size() - newState.finished;
                    list.add(index, buildFinishTag(true, finishedTotal));
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(Throwable error) {
                ToastUtils.showShort(R.string.load_data_fail);
                callback.onError(error);
            }
        });
    }

    private static List mergeLists(BaseRsp first, BaseRsp second) throws Exception {
        List list = new ArrayList();
        list.addAll((Collection) first.getData());
        list.addAll((Collection) second.getData());
        return list;
    }

    @Override
    protected PageOffsets nextKey(PageOffsets state, List<LectureExercise> list) {
        int unfinishedLoaded = 0;
        int finishedLoaded = 0;
        for (LectureExercise exercise : list) {
            if (exercise.getFinishStatusTitle() != null) {
                continue;
            }
            if (exercise.getStatus() == 2) {
                ++finishedLoaded;
            } else {
                ++unfinishedLoaded;
            }
        }
        PageOffsets newState = new PageOffsets();
        newState.unfinished = state.unfinished + unfinishedLoaded;
        newState.finished = state.finished + finishedLoaded;
        return newState;
    }

    @Override
    protected PageOffsets initialKey() {
        return new PageOffsets();
    }

    @Override
    protected boolean hasMore(List allItems, List loadedItems, int loadedCount) {
        return hasMore;
    }

    /**
     * The header is an otherwise empty exercise whose only set field is the title; a non-null
     * title is what nextKey and the adapter use to recognise it.
     */
    private LectureExercise buildFinishTag(boolean finished, int total) {
        LectureExercise tag = new LectureExercise();
        tag.setFinishStatusTitle(new SpanUtils()
                .append(finished ? "已完成" : "待完成").setForegroundColor(0xFF3C464F)
                .append(String.valueOf(total)).setForegroundColor(0xFFFF430F)
                .append("个").setForegroundColor(0xFF3C464F)
                .create());
        return tag;
    }

    private Observable<BaseRsp<List<LectureExercise>>> fetchUnfinished(int start, int size) {
        return KeApis.getInstance().getUnfinishedExercise(prefix, lectureId, start, size);
    }

    private Observable<BaseRsp<List<LectureExercise>>> fetchFinished(int start, int size) {
        return KeApis.getInstance().getFinishedExercise(prefix, lectureId, start, size);
    }

    /**
     * Counts of unfinished and finished exercises consumed so far; initialKey starts both at zero.
     */
    public static class PageOffsets {
        private int unfinished;
        private int finished;
    }
}
