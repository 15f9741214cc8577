/*
 * Adds a word to, or removes it from, the vocabulary list through the word-base API. The word and
 * its icon are updated before the request returns and restored if the server answers false or the
 * call raises an API error. Requests run on the IO scheduler, and results come back on the main
 * scheduler, where a toast reports the outcome.
 */
package unnamed;

import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.WordBaseApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import io.reactivex.Observable;
import androidx.lifecycle.LifecycleOwner;

public class WordCollectHelper {
    public static void toggleCollect(ImageView collectIcon, LifecycleOwner lifecycleOwner, String type,
                                     Word word, boolean toCollect) {
        // Folder id 0 is sent when no folder is chosen.
        toggleCollectAt(collectIcon, lifecycleOwner, type, word, 0, toCollect);
    }

    /**
     * toCollect is the state before the tap. Passing false flips the word and icon to collected at
     * once and sends a collect request; on failure the callback puts both back to uncollected.
     */
    public static void toggleCollectAt(ImageView collectIcon, LifecycleOwner lifecycleOwner, String type,
                                       Word word, int wordFolderId, boolean toCollect) {
        boolean toggleCollect = !toCollect;
        word.setHasCollected(toggleCollect);
        collectIcon.setImageResource(getCollectIcon(toggleCollect));

        requestCollect(lifecycleOwner, type, word.getId(), wordFolderId, toggleCollect, () -> applyCollectState(word, toCollect, collectIcon));
    }

    private static void applyCollectState(Word word, boolean collect, ImageView collectIcon) {
        word.setHasCollected(collect);
        collectIcon.setImageResource(getCollectIcon(collect));
    }

    public static void setCollectIcon(ImageView collectIcon, boolean isCollect) {
        if (collectIcon != null) {
            collectIcon.setImageResource(getCollectIcon(isCollect));
        }
    }

    public static int getCollectIcon(boolean hasCollected) {
        return hasCollected ?
                R.drawable.kaoyan_wordbase_ic_collected : R.drawable.kaoyan_wordbase_ic_uncollect;
    }

    public static void requestCollect(LifecycleOwner lifecycleOwner, String type, int wordId, int wordFolderId,
                                      boolean collect, Runnable onFail) {
        createCollectCall(type, wordId, wordFolderId, collect)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // A response whose data is false counts as failure: a failure toast shows
                        // and onFail undoes the early change. On success the toast text depends on
                        // whether this was a collect or a removal.
                        if (data.getData()) {
                            if (collect) {
                                BlackToastUtils.showToast("已加入生词本");
                            } else {
                                BlackToastUtils.showToast("已从生词本删除");
                            }
                        } else {
                            BlackToastUtils.showToast("操作失败");
                            if (onFail != null) {
                                onFail.run();
                            }
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        BlackToastUtils.showToast("操作失败");
                        if (onFail != null) {
                            onFail.run();
                        }
                    }

                });
    }

    private static Observable<BaseRsp<Boolean>> createCollectCall(String type, int wordId, int wordFolderId, boolean collect) {
        // collect picks the collect or uncollect endpoint. Both get the same word and folder ids,
        // and a service for the given type is created on each call.
        return collect ?
                WordBaseApis.createService(type).collectWord(wordId, wordFolderId)
                : WordBaseApis.createService(type).unCollectWord(wordId, wordFolderId);
    }
}
