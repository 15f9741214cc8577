/*
 * refresh fetches the episode's marks on the IO scheduler and hands them, on the main thread, to
 * setMarks. setMarks updates both State, which canMark, addMark and deleteMark read synchronously,
 * and the LiveData that the views observe. addMark posts a new Mark and, on success, appends it
 * with the server's id. deleteMark removes the mark locally once the server confirms. updateMark
 * only reports the server's answer. Every list change runs on the main thread, as
 * MutableLiveData.setValue requires.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.module.video.mark.data.Mark;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.BaseObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The marks of one episode, scoped to the player activity: loads them, adds, edits and deletes
 * them on the server and keeps the list the seek bar and the mark list show.
 */
public class MarkViewModel extends ViewModel {
    /** Two marks closer than this in play time (milliseconds) count as too frequent. */
    private static final long MIN_MARK_INTERVAL = 5000;

    private final String kePrefix;
    private final long episodeId;
    private final long bizId;
    private final int bizType;
    /**
     * Each change publishes a new list object, never a mutated old one.
     */
    private final MutableLiveData<List<Mark>> marks = new MutableLiveData<>();
    /**
     * Gives synchronous access to the latest list, without going through LiveData.
     */
    private final State state = new State();

    public MarkViewModel(String kePrefix, long episodeId, long bizId, int bizType) {
        this.kePrefix = kePrefix;
        this.episodeId = episodeId;
        this.bizId = bizId;
        this.bizType = bizType;
    }

    public MutableLiveData<List<Mark>> getMarks() {
        return marks;
    }

    public State getState() {
        return state;
    }

    public void refresh() {
        // A response that is not a success leaves the current marks as they are.
        KeApi.create().getMarkList(kePrefix, episodeId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new BaseObserver<BaseRsp<List<Mark>>>() {
                    @Override
                    protected void onData(BaseRsp<List<Mark>> rsp) {
                        if (rsp.isSuccess()) {
                            // Missing data counts as an empty list, which clears all shown marks.
                            setMarks(rsp.getData() != null ? rsp.getData() : new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * False when another mark lies within MIN_MARK_INTERVAL of the given play time.
     */
    public boolean canMark(long relativeTime) {
        // Example: with marks at 10000 and 20000 ms, a time of 14000 is 4000 from the first, below
        // 5000, so the result is false. A time of 15000 is exactly 5000 from both, which is not
        // less, so the result is true.
        for (Mark mark : state.getMarks()) {
            if (Math.abs(mark.getRelativeTime() - relativeTime) < MIN_MARK_INTERVAL) {
                return false;
            }
        }
        return true;
    }

    public void addMark(int markType, int pageNum, long relativeTime) {
        addMark(markType, pageNum, relativeTime, null);
    }

    public void addMark(int markType, int pageNum, long relativeTime, String content) {
        // The mark has no id until the server's reply supplies one.
        Mark mark = new Mark(episodeId, markType, pageNum, relativeTime, content);
        KeApi.create().addMark(kePrefix, mark)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new BaseObserver<BaseRsp<Long>>() {
                    @Override
                    protected void onData(BaseRsp<Long> rsp) {
                        // A failed response or a missing id shows a failure toast and leaves the
                        // list unchanged.
                        if (!rsp.isSuccess() || rsp.getData() == null) {
                            UiHelper.showToast("标记失败");
                            return;
                        }
                        mark.setId(rsp.getData());
                        // Copies the list before adding, so observers receive a new list and State
                        // never shares the one they already hold.
                        List<Mark> list = new ArrayList<>(state.getMarks());
                        list.add(mark);
                        setMarks(list);
                        UiHelper.showToast("标记成功");
                    }
                });
    }

    public void updateMark(long markId, String text, BaseObserver<Boolean> observer) {
        // The observer gets true only for a successful response whose data is TRUE; null data
        // gives false. The local list and the mark's text are not changed here.
        KeApi.create().updateMark(kePrefix, markId, text)
                .map(rsp -> rsp.isSuccess() && Boolean.TRUE.equals(rsp.getData()))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(observer);
    }

    public void deleteMark(Mark mark, BaseObserver<Boolean> observer) {
        KeApi.create().deleteMark(kePrefix, mark.getId())
                .map(rsp -> rsp.isSuccess() && Boolean.TRUE.equals(rsp.getData()))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnNext(success -> {
                    if (success) {
                        List<Mark> list = new ArrayList<>(state.getMarks());
                        Iterator<Mark> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            // Removes every mark that carries this id, not only the first one.
                            if (iterator.next().getId() == mark.getId()) {
                                iterator.remove();
                            }
                        }
                        setMarks(list);
                    }
                })
                .subscribe(observer);
    }

    private void setMarks(List<Mark> list) {
        // State is set first, so anything observing the LiveData that then calls canMark already
        // sees the new list.
        state.marks = list;
        marks.setValue(list);
    }

    /**
     * The marks as last loaded or changed; empty until the first load.
     */
    public static class State {
        /**
         * Starts empty, so canMark allows any time before the first load.
         */
        private List<Mark> marks = new ArrayList<>();

        public List<Mark> getMarks() {
            return marks;
        }
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final String kePrefix;
        private final long episodeId;
        private final long bizId;
        private final int bizType;

        public Factory(String kePrefix, long episodeId, long bizId, int bizType) {
            this.kePrefix = kePrefix;
            this.episodeId = episodeId;
            this.bizId = bizId;
            this.bizType = bizType;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a MarkViewModel, so the unchecked cast is valid
            // only when that class is requested.
            return (T) new MarkViewModel(kePrefix, episodeId, bizId, bizType);
        }
    }
}
