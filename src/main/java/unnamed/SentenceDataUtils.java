/*
 * Helpers for the sentence module. clearSentenceData shows a loading dialog, asks the server to
 * clear one sentence's data, and hands the returned Sentence to the caller. getDifficultyIcon
 * picks the drawable for a difficulty flag.
 */
package unnamed;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.api.KaoyanSentenceApis;
import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SentenceDataUtils {

    public static void clearSentenceData(FbActivity activity,
                                         String bizId,
                                         int sentenceId,
                                         ValueConsumer<Sentence> action,
                                         DialogParams dialogParams) {
        activity.getDialogManager().showLoading(activity, "正在抹掉之前的数据");
        // The request runs on the IO scheduler and its result arrives on the main thread, where
        // the dialogs and the callback can touch views.
        KaoyanSentenceApis.create(bizId).clear(sentenceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Sentence>>(activity) {
                    @Override
                    public void onData(BaseRsp<Sentence> data) {
                        // Both the success and error paths close the loading dialog first, so it
                        // cannot stay up after the request ends.
                        activity.getDialogManager().dismissLoading();
                        action.accept(data.getData());
                    }

                    @Override
                    public void handleError(Throwable t) {
                        activity.getDialogManager().dismissLoading();
                        // A lock error is consumed by the occupied dialog; any other error gets
                        // the observer's default handling.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(t, dialogParams)) {
                            return;
                        }
                        super.handleError(t);
                    }
                });
    }


    public static int getDifficultyIcon(boolean difficult) {
        return difficult ? R.drawable.kaoyan_sentence_base_difficult_yellow : R.drawable.kaoyan_sentence_base_difficult_gray;
    }
}
