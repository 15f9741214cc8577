/*
 * Drives a step-by-step study screen. requestAction sends the learner's input for a course step,
 * publishes the returned step and a status code, then asks for the course directory. The directory
 * methods share one cached list in directoryLiveData. Results come back through ApiObserverNew
 * callbacks. On an error, MultiOccupiedLogic first gets the chance to show its locked dialog with
 * the DialogParams from userProvider, and the default error handling is skipped when it does. The
 * nested factory lets a ViewModelProvider build the model with that supplier.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.kaoyan.sentence.api.KaoyanSentenceApis;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStepTree;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LDStepViewModel extends BaseViewModel {
    /**
     * Status codes posted by requestAction: 0 when a request starts, 1 with the response on
     * success, -1 when the response or its data is null, and 2 on error.
     */
    private final MutableLiveData<ApiResult> actionResult = new MutableLiveData<>();
    private final MutableLiveData<LDStep> stepLiveData = new MutableLiveData<>();
    /**
     * Last directory list received. loadDirectory hands this value out instead of fetching
     * whenever CollectionUtils2.isNotEmpty accepts it.
     */
    private final MutableLiveData<List<LDStepTree>> directoryLiveData = new MutableLiveData<>();
    private final MutableLiveData<LDActionAnswer> answerLiveData = new MutableLiveData<>();
    /**
     * Read on each error rather than at construction, so the dialog gets the DialogParams current
     * at that moment.
     */
    private final ValueSupplier<DialogParams> userProvider;

    public LDStepViewModel(ValueSupplier<DialogParams> userProvider) {
        this.userProvider = userProvider;
    }

    public MutableLiveData<ApiResult> getActionResultLiveData() {
        return actionResult;
    }

    public MutableLiveData<LDStep> getStepLiveData() {
        return stepLiveData;
    }

    public void requestAction(String apiHost,
                              int courseId,
                              int subIndex,
                              String inputText,
                              int learnStatus) {
        // Code 0 goes out before the request, so observers see it ahead of the final 1, -1 or 2.
        actionResult.postValue(new ApiResult(0));
        KaoyanSentenceApis.create(apiHost)
                .actions(courseId, subIndex, inputText, learnStatus)
                .subscribe(new ApiObserverNew<BaseRsp<LDStep>>() {
                    @Override
                    public void onData(BaseRsp<LDStep> data) {
                        if (data == null || data.getData() == null) {
                            actionResult.postValue(new ApiResult(-1));
                        } else {
                            // setValue delivers the step at once, while postValue below queues its
                            // code for the main thread, so step observers see the new step before
                            // code 1 arrives. Because LiveData.setValue is used, this callback has
                            // to run on the main thread.
                            stepLiveData.setValue(data.getData());
                            actionResult.postValue(new ApiResult(1, "", data));
                        }
                        // Runs after both full and empty responses, with no callback. Because
                        // refreshDirectory keeps the cache, it only fetches when
                        // CollectionUtils2.isNotEmpty rejects the stored directory.
                        refreshDirectory(apiHost, courseId, null);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Code 2 is posted even when the locked dialog then takes over the error.
                        actionResult.postValue(new ApiResult(2));
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, userProvider.get())) {
                            return;
                        }
                        super.handleError(e);
                    }
                });
    }

    public void requestDirectory(String apiHost,
                                 int courseId,
                                 ValueConsumer<List<LDStepTree>> callback) {
        // Fetches in every case, ignoring any stored directory.
        loadDirectory(apiHost, courseId, callback, true);
    }

    public void refreshDirectory(String apiHost,
                                 int courseId,
                                 ValueConsumer<List<LDStepTree>> callback) {
        loadDirectory(apiHost, courseId, callback, false);
    }

    private void loadDirectory(String apiHost,
                               int courseId,
                               ValueConsumer<List<LDStepTree>> callback,
                               boolean ignoreCache) {
        // Fetches when ignoreCache is set or CollectionUtils2.isNotEmpty rejects
        // directoryLiveData.getValue(). Otherwise that value goes straight to the callback without a
        // request.
        if (ignoreCache || !CollectionUtils2.isNotEmpty(directoryLiveData.getValue())) {
            KaoyanSentenceApis.create(apiHost)
                    .actionDirectory(courseId)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserverNew<BaseRsp<List<LDStepTree>>>() {
                        @Override
                        public void onData(BaseRsp<List<LDStepTree>> data) {
                            directoryLiveData.postValue(data.getData());
                            if (callback != null) {
                                // The callback gets the list straight from the response, since
                                // postValue updates directoryLiveData only later, on the main
                                // thread.
                                callback.accept(data.getData());
                            }
                        }

                        @Override
                        public void handleError(Throwable e) {
                            // When the locked dialog is shown, the callback is not called at all.
                            // Otherwise it receives null after the default error handling.
                            if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, userProvider.get())) {
                                return;
                            }
                            super.handleError(e);
                            if (callback != null) {
                                callback.accept(null);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.accept(directoryLiveData.getValue());
            }
        }

    }

    public static class LDStepViewModelFactory implements ViewModelProvider.Factory {
        private final ValueSupplier<DialogParams> userProvider;

        public LDStepViewModelFactory(ValueSupplier<DialogParams> userProvider) {
            this.userProvider = userProvider;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked: whatever class is asked for, a new LDStepViewModel is
            // returned cast to T.
            return (T) new LDStepViewModel(userProvider);
        }
    }
}
