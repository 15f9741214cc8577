/*
 * Fetches one challenge's detail through JPBKeApi as soon as the view model is constructed, and
 * publishes either the result or the error through two LiveData streams. A successful response
 * also stores the lecture id and challenge id taken from the detail, which the getters return. The
 * subscription sits in a CompositeDisposable that is disposed in onCleared. The nested factory
 * carries the challenge id into the constructor.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.ChallengeDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ChallengeDetailViewModel extends BaseViewModel {
    private CompositeDisposable disposables = new CompositeDisposable();

    private MutableLiveData<Throwable> errorSubject = new MutableLiveData<Throwable>();
    private MutableLiveData<ChallengeDetail> detailSubject = new MutableLiveData<ChallengeDetail>();

    private long primeChallengeId;
    protected long primeLectureId;

    ChallengeDetailViewModel(int challengeId) {
        loadDetail(challengeId);
    }

    @NonNull
    public MutableLiveData<Throwable> getError() {
        return errorSubject;
    }

    @NonNull
    public MutableLiveData<ChallengeDetail> getDetail() {
        return detailSubject;
    }

    public void loadDetail(int primeChallengeId) {
        // No observeOn follows, so both callbacks run on the subscribeOn scheduler rather than the
        // main thread; that is why results and errors go out through postValue instead of
        // setValue.
        Disposable disposable = JPBKeApi.getApi().getChallengeDetail(primeChallengeId)
                .map(BaseRsp::getDataWhenSuccess)
                .subscribeOn(IoScheduler.io())
                .subscribe(this::applyDetail, errorSubject::postValue);
        disposables.add(disposable);
    }

    private void applyDetail(ChallengeDetail detail) throws Exception {
        primeLectureId = detail.getPrimeLectureId();
        // primeChallengeId changes only when a prime challenge is present, and both getters return
        // 0 until the first success.
        if (detail.getPrimeChallenge() != null) {
            primeChallengeId = detail.getPrimeChallenge().getId();
        }

        detailSubject.postValue(detail);
    }

    public long getPrimeChallengeId() {
        return primeChallengeId;
    }

    public long getPrimeLectureId() {
        return primeLectureId;
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }

    public static class ChallengeDetailViewModelFactory implements ViewModelProvider.Factory {

        private int challengeId;

        public ChallengeDetailViewModelFactory(int challengeId) {
            this.challengeId = challengeId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> aClass) {
            // Whatever class is requested, a ChallengeDetailViewModel built with the stored id is
            // returned and cast to T.
            return (T) createViewModel(aClass);
        }

        @NonNull
        public ChallengeDetailViewModel createViewModel(Class aClass) {
            return new ChallengeDetailViewModel(challengeId);
        }
    }
}
