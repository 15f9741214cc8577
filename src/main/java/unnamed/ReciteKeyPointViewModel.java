/*
 * Loads key points for a subject page by page and gives each list position its own view model
 * holding that point, its answers and a mode. One activity-scoped store owns the growing list, the
 * in-flight flag and the latest remember result; per-position models are kept in the activity
 * under their position and ask the store for their point on creation. createStore must run before
 * create or getStore, since the default factory used by getStore cannot supply a subject id and
 * mode. Mode starts as loading, becomes the initial mode once the point arrives, then noted or
 * forgot after server calls.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.vallenix.android.module.recite.exercise.KeApis;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteKeyPoints;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteMode;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteRememberRet;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

public class ReciteKeyPointViewModel extends BaseViewModel {
    private final MutableLiveData<ReciteMode> modeLiveData = new MutableLiveData<>();
    private SlotFiller answers;
    private ReciteKeyPoint keyPoint;
    private final ReciteMode initialMode;
    private final int position;
    private final ReciteKeyPointStore store;

    public static class ReciteKeyPointStore extends BaseViewModel {
        /**
         * Latches true once a fetched progress shows the remembered count reaching the total, e.g.
         * 30 of 30; later fetches do not clear it.
         */
        private boolean subjectRemembered;
        private final MutableLiveData<ReciteRememberRet> rememberRet = new MutableLiveData<>();
        /**
         * Every response is appended, so a position indexes into all pages loaded so far.
         */
        private final List<ReciteKeyPoint> keyPoints = new ArrayList<>();
        private final AtomicBoolean loading = new AtomicBoolean(false);
        private final ReciteMode mode;
        private final long subjectId;

        private ReciteKeyPointStore(long subjectId, ReciteMode mode) {
            this.subjectId = subjectId;
            this.mode = mode;
        }

        public MutableLiveData<ReciteRememberRet> getRememberRet() {
            return rememberRet;
        }

        public void rememberKeyPoint3(ReciteKeyPoint keyPoint, final ReciteKeyPointViewModel viewModel) {
            // On success posts the server result and moves this card's model to noted.
            KeApis.getDefaultApi().rememberKeyPoint(subjectId, keyPoint.getId(), mode.toServerModel()).subscribe(
                    new ApiObserverNew<BaseRsp<ReciteRememberRet>>() {
                        @Override
                        public void onData(BaseRsp<ReciteRememberRet> rsp) {
                            rememberRet.postValue(rsp.getData());
                            viewModel.setMode(ReciteMode.noted);
                        }
                    }
            );
        }

        public void forgetKeyPoint3(ReciteKeyPoint keyPoint,
                                    final ReciteKeyPointViewModel viewModel) {
            KeApis.getDefaultApi().forgetKeyPoint(subjectId, keyPoint.getId()).subscribe(
                    new ApiObserverNew<BaseRsp<ReciteRememberRet>>() {
                        @Override
                        public void onData(BaseRsp<ReciteRememberRet> rsp) {
                            rememberRet.postValue(rsp.getData());
                            viewModel.setMode(ReciteMode.forgot);
                        }
                    }
            );
        }

        public List<ReciteKeyPoint> getKeyPoints() {
            return keyPoints;
        }

        /**
         * 在获取内容之前,先检查当前加载到的内容是否足够
         */
        void loadPosition(final ReciteKeyPointViewModel viewModel, final int position) {
            // Loaded positions are served at once; otherwise a fetch starts and the position is
            // filled only if the new page reaches it.
            if (keyPoints.size() > position) {
                viewModel.setKeyPoint(keyPoints.get(position));
            } else {
                fetchKeyPoints(subjectId, result -> onKeyPointsLoaded(position, viewModel, result));
            }
        }

        private void onKeyPointsLoaded(int position, ReciteKeyPointViewModel viewModel,
                                       Boolean result) {
            if (result && keyPoints.size() > position) {
                viewModel.setKeyPoint(keyPoints.get(position));
            }
        }

        private void fetchKeyPoints(long subjectId, ValueConsumer<Boolean> callback) {
            // While a request is in flight, further calls return at once and their callback is not
            // run.
            if (loading.get()) {
                return;
            }
            loading.set(true);
            KeApis.getDefaultApi().getReciteKeyPoints(subjectId).subscribe(new ApiObserverNew<BaseRsp<ReciteKeyPoints>>() {
                @Override
                public void onData(BaseRsp<ReciteKeyPoints> rsp) {
                    ReciteRememberRet.RememberProcess process =
                            rsp.getData().getReciteSubjectRememberProcess();
                    if (!subjectRemembered) {
                        boolean completed = process.getRememberCount() >= process.getTotalCount();
                        subjectRemembered = completed;
                    }
                    // Reuses the last remember result if there is one, replacing only its
                    // progress, so remember, forget and page progress share one value.
                    ReciteRememberRet ret = rememberRet.getValue();
                    if (ret == null) {
                        ret = new ReciteRememberRet();
                    }
                    ret.setSubjectRememberProcess(process);
                    rememberRet.postValue(ret);

                    keyPoints.addAll(rsp.getData().getReciteKeyPoints());
                    callback.accept(true);
                    // Cleared only after the callback returns; the error path clears it too so
                    // later loads can retry.
                    loading.set(false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    loading.set(false);
                }
            });
        }
    }

    static class ReciteViewModelFactory implements ViewModelProvider.Factory {
        private final ReciteKeyPointStore store;
        private final int position;
        private final ReciteMode initialMode;

        private ReciteViewModelFactory(ReciteKeyPointStore store, int position, ReciteMode initialMode) {
            this.store = store;
            this.position = position;
            this.initialMode = initialMode;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            // Each model gets the position and starting mode captured when the factory was built.
            return (T) new ReciteKeyPointViewModel(store, position, this.initialMode);
        }
    }

    public ReciteKeyPointViewModel(ReciteKeyPointStore store, int position, ReciteMode initialMode) {
        this.store = store;
        this.position = position;
        this.initialMode = initialMode;
        // setValue here and in setKeyPoint needs the main thread, unlike setMode, which posts.
        modeLiveData.setValue(ReciteMode.loading);

        loadKeyPoint();
    }

    public void setKeyPoint(ReciteKeyPoint point) {
        // Only the first key point is kept; create calls this on every lookup, so repeat calls do
        // nothing.
        if (this.keyPoint != null) {
            return;
        }
        this.keyPoint = point;
        // The answers filler built here is what applyModeStyle iterates when a mode is applied.
        this.answers = new SlotFiller(keyPoint.getAnswers());
        modeLiveData.setValue(initialMode);
    }

    public ReciteKeyPoint getKeyPoint() {
        return keyPoint;
    }

    public void loadKeyPoint() {
        store.loadPosition(this, position);
    }

    public void skipKeyPoint2() {
        // The response is ignored and the mode is left unchanged.
        KeApis.getDefaultApi().skipKeyPoint(store.subjectId, keyPoint.getId()).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> rsp) {

            }
        });
    }

    public void forgetKeyPoint2() {
        store.forgetKeyPoint3(keyPoint, this);
    }

    public void rememberKeyPoint2() {
        // Set to -1 before the request, which the holder's status badge treats as hidden.
        keyPoint.setReciteStatus(-1);
        store.rememberKeyPoint3(keyPoint, this);
    }

    public void setMode(ReciteMode reciteMode) {
        this.modeLiveData.postValue(reciteMode);
    }

    public LiveData<ReciteMode> getModeLiveData() {
        return modeLiveData;
    }

    public SlotFiller getAnswers() {
        return answers;
    }

    public static ReciteKeyPointViewModel create(FragmentActivity activity, int position) {
        ReciteKeyPointStore store = getStore(activity);
        // Keyed by position string, so repeated calls for one position in the activity return the
        // same model.
        ReciteKeyPointViewModel viewModel = ViewModelProviders.of(activity,
                new ReciteViewModelFactory(store, position, store.mode)).get(String.valueOf(position),
                ReciteKeyPointViewModel.class);
        if (position < store.getKeyPoints().size()) {
            viewModel.setKeyPoint(store.getKeyPoints().get(position));
        }
        return viewModel;
    }

    public static ReciteKeyPointStore createStore(FragmentActivity activity, long subjectId,
                                                  ReciteMode mode) {
        return ViewModelProviders.of(activity, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> clazz) {
                return (T) new ReciteKeyPointStore(subjectId, mode);
            }
        }).get(ReciteKeyPointStore.class);
    }

    public static ReciteKeyPointStore getStore(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ReciteKeyPointStore.class);
    }
}
