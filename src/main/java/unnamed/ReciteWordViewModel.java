/*
 * Holds the state of a word-reciting screen. loadWords fetches a page of either today's words or
 * stage words, keeps them in wordList, and publishes a load state and the raw result through
 * LiveData. Deletions are recorded locally in deletedIds before the server confirms them, and
 * getVisibleIndex and getVisibleCount read wordList together with deletedIds to map positions onto
 * the words still shown. Failed server calls are first passed to MultiOccupiedLogic with the
 * dialog params from occupiedSupplier. startTimer and getElapsedSeconds measure the seconds spent.
 */
package unnamed;

import android.os.SystemClock;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.data.AllWords;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ReciteWordViewModel extends BaseViewModel {

    private final MutableLiveData<ApiResult> loadState = new MutableLiveData<>();
    private final MutableLiveData<AllWords> wordsData = new MutableLiveData<>();
    private final List<WordWrapper> wordList = new ArrayList<>();
    /**
     * Holds the IDs of words marked deleted. An ID is added before the delete request is sent and
     * removed again on an ordinary failure, so readers see the change at once.
     */
    private final HashSet<Integer> deletedIds = new HashSet<>();

    private final ValueSupplier<DialogParams> occupiedSupplier;
    /**
     * Uptime in milliseconds set by startTimer and read by getElapsedSeconds. If startTimer was
     * never called, the elapsed time counts from uptime zero.
     */
    private long startTime;

    public ReciteWordViewModel() {
        // The default supplier returns null dialog params.
        occupiedSupplier = ReciteWordViewModel::noUser;
    }

    public ReciteWordViewModel(ValueSupplier<DialogParams> occupiedSupplier) {
        this.occupiedSupplier = occupiedSupplier;
    }

    public MutableLiveData<ApiResult> getLoadState() {
        return loadState;
    }

    public MutableLiveData<AllWords> getWordsData() {
        return wordsData;
    }

    public void loadWords(String prefix, int offset, int size, boolean stageMode) {
        // The load state codes set here are 0 before the request, -1 for a null or empty word
        // list, 1 with the message and result otherwise, and 2 on error.
        loadState.setValue(new ApiResult(0));
        fetchWords(prefix, offset, size, stageMode)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<AllWords>>() {
                    @Override
                    public void onData(BaseRsp<AllWords> data) {
                        AllWords result = data.getData();
                        // wordList is cleared before it is filled, so a null or empty response
                        // leaves it empty instead of keeping the previous page.
                        wordList.clear();
                        if (result != null && CollectionUtils2.isNotEmpty(result.getAllWords())) {
                            wordList.addAll(result.getAllWords());
                        }
                        if (result == null || CollectionUtils2.isEmpty(result.getAllWords())) {
                            loadState.setValue(new ApiResult(-1));
                        } else {
                            loadState.setValue(new ApiResult(1, data.getMessage(), result));
                        }
                        // wordsData receives the result even when it is null or empty, and only
                        // after loadState has been set.
                        wordsData.setValue(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadState.setValue(new ApiResult(2));
                    }
                });
    }


    public void markWordsLearned(String prefix, int bookId, int learnedCount, int spendTime, int reciteSecond,
            int todayCount) {
        KaoyanReciteWordApis.createApi(prefix)
                .wordLearned(bookId, learnedCount, spendTime, reciteSecond, todayCount)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void handleError(Throwable e) {
                        // The check is posted to the main thread before choosing between the
                        // occupied dialog and the default error handling.
                        AppRuntime.getInstance().postOnMain(() -> checkOccupied(e));
                    }

                    private void checkOccupied(Throwable e) {
                        // When the occupied dialog is shown, the default handling in
                        // super.handleError is skipped.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, occupiedSupplier.get())) {
                            return;
                        }
                        super.handleError(e);
                    }

                    @Override
                    public void onData(BaseRsp<Boolean> data) {

                    }
                });
    }

    public void startTimer() {
        startTime = SystemClock.uptimeMillis();
    }

    public int getElapsedSeconds() {
        long elapsed = (SystemClock.uptimeMillis() - startTime) / 1000;
        // The result is always at least 1. For example, 2500 ms after startTimer gives 2, while
        // 400 ms gives 0, which is raised to 1.
        return elapsed <= 0 ? 1 : (int) elapsed;
    }

    /**
     * 判断某个单词是否被标记删除
     *
     * @param wordId 单词id
     * @return true表示已删除
     */
    public boolean isWordDeleted(int wordId) {
        return deletedIds.contains(wordId);
    }

    /**
     * 标记某个单词为已删除，不再展示（提交到后端）
     *
     * @param wordId   单词ID
     */
    public void deleteWords2(
            String prefix,
            int bookId,
            int position,
            int wordId,
            ValueConsumer<Boolean> callback) {
        // The ID is hidden locally before the server answers. An ordinary failure removes it again
        // and passes false to the callback. When the occupied dialog is shown instead, the ID
        // stays marked and the callback is not called.
        deletedIds.add(wordId);
        KaoyanReciteWordApis.createApi(prefix)
                .deleteWords(bookId, position, wordId)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        if (callback != null) {
                            callback.accept(true);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, occupiedSupplier.get())) {
                            return;
                        }
                        super.handleError(e);
                        // 出问题，恢复状态
                        deletedIds.remove(wordId);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                });
    }

    public void restoreWords(
            String prefix,
            int bookId,
            int position,
            int wordId,
            ValueConsumer<Boolean> callback) {
        // Works like deleteWords2 in reverse: the ID is shown again at once and marked deleted
        // again after an ordinary failure.
        deletedIds.remove(wordId);
        KaoyanReciteWordApis.createApi(prefix)
                .cancelDeleteWords(bookId, position, wordId)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        if (callback != null) {
                            callback.accept(true);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, occupiedSupplier.get())) {
                            return;
                        }
                        super.handleError(e);
                        deletedIds.add(wordId);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                });
    }

    /**
     * 将原始索引转换为可见单词的索引
     *
     * @param index 原始索引
     * @return 可见单词索引
     */
    public int getVisibleIndex(int index) {
        int visibleIndex = index;
        // Counts the deleted words that come before index and subtracts them. For example, IDs [5,
        // 7, 9] with 7 deleted map raw index 2 to 1. An index past the end of wordList is reduced
        // only by deletions that lie inside the list.
        for (int i = 0; i < index && i < wordList.size(); i++) {
            WordWrapper word = wordList.get(i);
            if (deletedIds.contains(word.getWordMetaVO().getId())) {
                visibleIndex--;
            }
        }
        return visibleIndex;
    }

    /**
     * 获取可见单词总数
     *
     * @return 可见单词总数
     */
    public int getVisibleCount() {
        int count = 0;
        // Counts the words in wordList whose ID is not in deletedIds, so deleted IDs that are
        // absent from the current list do not lower the count.
        for (WordWrapper word : wordList) {
            if (!deletedIds.contains(word.getWordMetaVO().getId())) {
                count++;
            }
        }
        return count;
    }

    private Observable<BaseRsp<AllWords>> fetchWords(String prefix, int offset, int size, boolean stageMode) {
        // stageMode selects the stage-words request, and otherwise the today-words request is
        // used. Both take the same offset and size.
        if (stageMode) {
            return KaoyanReciteWordApis.createApi(prefix).stageWords(offset, size);
        }
        return KaoyanReciteWordApis.createApi(prefix).todayWords(offset, size);
    }

    private static DialogParams noUser() {
        return null;
    }

    public static class ReciteWordViewModelFactory implements ViewModelProvider.Factory {

        private final ValueSupplier<DialogParams> occupiedSupplier;

        public ReciteWordViewModelFactory(ValueSupplier<DialogParams> occupiedSupplier) {
            this.occupiedSupplier = occupiedSupplier;
        }

        /**
         * Ignores modelClass and always builds a ReciteWordViewModel with the stored supplier, so
         * callers must request that type.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ReciteWordViewModel(occupiedSupplier);
        }
    }

}
