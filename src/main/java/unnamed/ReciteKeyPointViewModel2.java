/*
 * Keeps recite state at two levels: an activity-scoped list view model and one view model per card
 * index. The list fetches key points from the server page by page and tracks the subject's
 * remember progress. Each card view model holds its key point, answer state and mode as LiveData.
 * A card starts in loading, asks the list for its index, and switches to the list's mode once that
 * entry exists. Remember and forget go through the list, whose server callbacks publish progress
 * and move the card to noted or forgot.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.vallenix.android.module.recite.KeApis;
import com.vallenix.android.module.recite.home.RememberProcess;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoints;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.module.recite.keypoints.data.ReciteRememberRet;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * 管理单个知识点的共享数据和状态。
 */
public class ReciteKeyPointViewModel2 extends BaseViewModel {
    /**
     * Null until initKeyPoint runs; after that it is set once and not replaced.
     */
    private ReciteKeyPoint keyPoint;
    /**
     * Starts as loading and takes the list's mode once the key point is set. Later changes come
     * from setMode, which is called by the server callbacks, the attempt handlers and the card
     * adapter.
     */
    private final MutableLiveData<ReciteMode> modeData = new MutableLiveData<>();

    private final ReciteKeyPointListViewModel listViewModel;
    private final int index;
    private final ReciteMode mode;

    /**
     * Built from the key point's answers in initKeyPoint, so it is null while the mode is still
     * loading.
     */
    private ReciteAnswerState answers;

    public ReciteKeyPointViewModel2(
            ReciteKeyPointListViewModel listViewModel, int index, ReciteMode mode) {
        this.listViewModel = listViewModel;
        this.index = index;
        this.mode = mode;
        modeData.setValue(ReciteMode.loading);
        // Loading at once means a card created past the end of the list triggers a fetch, while an
        // entry already in the list is initialised immediately.
        loadKeyPoint();
    }

    /**
     * Only the first call takes effect, so the repeated calls from of, loadKeyPoint and the fetch
     * callback cannot reset answers already given. It uses setValue, so it must run on the main
     * thread.
     */
    public void initKeyPoint(ReciteKeyPoint keyPoint) {
        if (this.keyPoint != null) {
            return;
        }
        this.keyPoint = keyPoint;
        this.answers = new ReciteAnswerState(keyPoint.getAnswers());
        modeData.setValue(mode);
    }

    public ReciteKeyPoint getKeyPoint() {
        return keyPoint;
    }

    public void loadKeyPoint() {
        listViewModel.loadKeyPoint(this, index);
    }

    public void skipKeyPoint() {
        ApiObserverNew<BaseRsp<Boolean>> observer = new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> rsp) {
            }
        };
        KeApis.defaultApi().skipKeyPoint(keyPoint.getId()).subscribe(observer);
    }

    public void forget() {
        listViewModel.forgetKeyPoint(keyPoint, this);
    }

    /**
     * The status is set to -1 locally before the server call; the card only switches to noted when
     * the server answers.
     */
    public void remember() {
        keyPoint.setReciteStatus(-1);
        listViewModel.rememberKeyPoint(keyPoint, this);
    }

    public void setMode(ReciteMode mode) {
        modeData.postValue(mode);
    }

    public LiveData<ReciteMode> getModeData() {
        return modeData;
    }

    public ReciteAnswerState getAnswers() {
        return answers;
    }

    /**
     * Returns the card view model for index, creating it on first use with the list's mode.
     * Example: with 10 key points loaded, index 9 is initialised at once, while index 10 waits for
     * the next page to arrive.
     */
    public static ReciteKeyPointViewModel2 of(FragmentActivity activity, int index) {
        ReciteKeyPointListViewModel listViewModel = getListViewModel(activity);

        ViewModelProvider.Factory factory =
                new ReciteKeyPointViewModelFactory(listViewModel, index, listViewModel.mode);
        ReciteKeyPointViewModel2 viewModel = ViewModelProviders.of(
                activity, factory).get(String.valueOf(index), ReciteKeyPointViewModel2.class);
        if (index < listViewModel.getKeyPoints().size()) {
            viewModel.initKeyPoint(listViewModel.getKeyPoints().get(index));
        }
        return viewModel;
    }

    /**
     * Must run before getListViewModel, which asks the provider without a factory for a class with
     * no no-argument constructor. subjectId and mode only count on the first call, because later
     * calls return the stored instance.
     */
    public static ReciteKeyPointListViewModel obtainListViewModel(
            FragmentActivity activity, long subjectId, ReciteMode mode) {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                //noinspection unchecked
                return (T) new ReciteKeyPointListViewModel(subjectId, mode);
            }
        };
        return ViewModelProviders.of(activity, factory).get(ReciteKeyPointListViewModel.class);
    }

    public static ReciteKeyPointListViewModel getListViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ReciteKeyPointListViewModel.class);
    }

    /**
     * 管理知识点列表的共享数据和状态。
     */
    public static class ReciteKeyPointListViewModel extends BaseViewModel {
        private final long subjectId;
        /**
         * Shared progress for the subject, updated by remember, forget and every page fetch.
         */
        private final MutableLiveData<ReciteRememberRet> rememberRetData = new MutableLiveData<>();
        private final List<ReciteKeyPoint> keyPoints = new ArrayList<>();
        private final ReciteMode mode;
        /**
         * Once true it stays true. It is set when a fetched page reports a remember count at least
         * as large as the total count.
         */
        private boolean finished;
        /**
         * While set, new load requests only queue their callback in pendingChecks instead of
         * starting another request.
         */
        private final AtomicBoolean loading = new AtomicBoolean(false);
        /**
         * Callbacks waiting for the running key point fetch.
         */
        private final List<ValueConsumer<Boolean>> pendingChecks = new ArrayList<>();

        private ReciteKeyPointListViewModel(long subjectId, ReciteMode mode) {
            this.subjectId = subjectId;
            this.mode = mode;
        }

        public MutableLiveData<ReciteRememberRet> rememberRetLiveData() {
            return rememberRetData;
        }

        public void rememberKeyPoint(ReciteKeyPoint keyPoint, ReciteKeyPointViewModel2 keyPointViewModel2) {
            ApiObserverNew<BaseRsp<ReciteRememberRet>> observer =
                    new ApiObserverNew<BaseRsp<ReciteRememberRet>>() {
                        @Override
                        public void onData(BaseRsp<ReciteRememberRet> rsp) {
                            rememberRetData.postValue(rsp.getData());
                            // 标记已背会
                            keyPointViewModel2.setMode(ReciteMode.noted);
                        }
                    };
            KeApis.defaultApi()
                    .rememberKeyPoint(keyPoint.getId(), mode.toServerModel()).subscribe(observer);
        }

        public void forgetKeyPoint(ReciteKeyPoint keyPoint, ReciteKeyPointViewModel2 keyPointViewModel2) {
            ApiObserverNew<BaseRsp<ReciteRememberRet>> observer = new ApiObserverNew<BaseRsp<ReciteRememberRet>>() {
                @Override
                public void onData(BaseRsp<ReciteRememberRet> rsp) {
                    rememberRetData.postValue(rsp.getData());
                    // 标记已忘记
                    keyPointViewModel2.setMode(ReciteMode.forgot);
                }
            };
            KeApis.defaultApi().forgetKeyPoint(keyPoint.getId()).subscribe(observer);
        }

        public List<ReciteKeyPoint> getKeyPoints() {
            return keyPoints;
        }

        /**
         * Fetches when index is past the end, for example index 5 with 5 key points loaded;
         * otherwise it initialises from the list.
         */
        void loadKeyPoint(ReciteKeyPointViewModel2 keyPointViewModel, int index) {
            if (keyPoints.size() <= index) {
                fetchKeyPoints(subjectId, mode, loaded -> onKeyPointLoaded(index, keyPointViewModel, loaded));
            } else {
                keyPointViewModel.initKeyPoint(keyPoints.get(index));
            }
        }

        private void onKeyPointLoaded(int index, ReciteKeyPointViewModel2 keyPointViewModel, Boolean loaded) {
            // A page may still not reach index. For example, a page of 3 after 5 entries leaves
            // index 9 uninitialised, and that card stays in loading.
            if (loaded && keyPoints.size() > index) {
                keyPointViewModel.initKeyPoint(keyPoints.get(index));
            }
        }

        /**
         * The callback is queued first, so requests that arrive during a running fetch are
         * answered by that fetch's response.
         */
        private void fetchKeyPoints(long subjectId, ReciteMode mode, ValueConsumer<Boolean> checked) {
            pendingChecks.add(checked);
            if (loading.get()) {
                return;
            }
            loading.set(true);
            KeApis.defaultApi().getReciteKeyPoints(subjectId, mode.toServerModel()).subscribe(new ApiObserverNew<BaseRsp<ReciteKeyPoints>>() {
                @Override
                public void onData(BaseRsp<ReciteKeyPoints> rsp) {
                    RememberProcess process = rsp.getData().getReciteSubjectRememberProcess();
                    if (!finished) {
                        finished = process.getRememberCount() >= process.getTotalCount();
                    }
                    // Reuses the stored result so fields set by remember or forget are kept; only
                    // the process is replaced.
                    ReciteRememberRet rememberRet = rememberRetData.getValue();
                    if (rememberRet == null) {
                        rememberRet = new ReciteRememberRet();
                    }
                    rememberRet.setSubjectRememberProcess(process);
                    rememberRetData.postValue(rememberRet);

                    keyPoints.addAll(rsp.getData().getReciteKeyPoints());
                    // Copies and clears the queue before calling the callbacks, so a callback that
                    // queues another load does not change the list being iterated.
                    List<ValueConsumer<Boolean>> checks = new ArrayList<>(pendingChecks);
                    pendingChecks.clear();
                    for (ValueConsumer<Boolean> check : checks) {
                        check.accept(true);
                    }
                    loading.set(false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Only the flag is cleared here; queued callbacks stay in pendingChecks and
                    // run after the next successful fetch.
                    loading.set(false);
                }
            });

        }

    }

    /**
     * Builds the per-index view model from the list, index and mode captured when of is called.
     */
    static class ReciteKeyPointViewModelFactory implements ViewModelProvider.Factory {
        private final ReciteKeyPointListViewModel listViewModel;
        private final int index;
        private final ReciteMode mode;

        private ReciteKeyPointViewModelFactory(
                ReciteKeyPointListViewModel listViewModel, int index, ReciteMode mode) {
            this.listViewModel = listViewModel;
            this.index = index;
            this.mode = mode;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ReciteKeyPointViewModel2(listViewModel, index, mode);
        }
    }
}
