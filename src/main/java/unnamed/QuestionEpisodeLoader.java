/*
 * Loads Episode maps for question ids through the shared API service, keyed by question id and
 * then episode number. fetchData supplies them to CachedDataViewModel, and getEpisode reads them
 * back through getValue. Separately, the free-trial count is requested at most once at a time and
 * exposed as LiveData, which decrementTrialCount lowers without going below zero.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.vip.data.FreeTrialInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

/**
 * 缓存题目对应的 Episode 数据，并管理免费试看次数
 */
public class QuestionEpisodeLoader extends CachedDataViewModel<Long, Map<Integer, Episode>> {

    // 免费试看剩余次数
    private MutableLiveData<Integer> trialCount = new MutableLiveData<>();

    /**
     * Non-null while a request started by requestFreeTrial is pending; cleared when data arrives
     * or an ApiException is reported.
     */
    public Observable trialSubscription;
    @Override
    public Observable<Map<Long, Map<Integer, Episode>>> fetchData(List<Long> ids) {
        return ApiServiceFactory.getInstance()
                .createService(Api.buildBaseUrl("gwy"), Api.class)
                .questionEpisode(apiPrefix, IdListUtils.joinIds(ids))
                .flatMap(QuestionEpisodeLoader::extractData);
    }

    private static ObservableSource<Map<Long, Map<Integer, Episode>>> extractData(BaseRsp<Map<Long, Map<Integer, Episode>>> rsp)
            throws Exception {
        // A non-success response fails the stream with an ApiException, so subscribers get an
        // error instead of data.
        if (!rsp.isSuccess()) {
            throw new ApiException("error code");
        }
        return Observable.just(rsp.getData());
    }

    /**
     * Returns null if no map is loaded for quizId or the map has no entry for episode.
     */
    public Episode getEpisode(long quizId, int episode) {
        Map<Integer, Episode> episodesMap = getValue(quizId);
        if (episodesMap == null) {
            return null;
        }
        return episodesMap.get(episode);
    }

    public MutableLiveData<Integer> getTrialCount() {
        return trialCount;
    }

    /**
     * Skips the request while one is pending or once a count is known, so the count is fetched
     * only while trialCount is still empty.
     */
    public synchronized void requestFreeTrial(int type) {
        if (trialSubscription != null || trialCount.getValue() != null) {
            return;
        }
        trialSubscription = com.vallenix.android.business.vip.Api.createService().freeTrialInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
        trialSubscription.subscribe(new ApiObserver<BaseRsp<FreeTrialInfo>>() {
            @Override
            public void onData(BaseRsp<FreeTrialInfo> rsp) {
                if (!rsp.isSuccess()) {
                    return;
                }
                FreeTrialInfo info = rsp.getData();
                if (info == null) {
                    return;
                }

                // postValue is used because this observer runs on an IO thread.
                int count = info.getTrialCount(1);
                trialCount.postValue(count);

                trialSubscription = null;
            }

            @Override
            public void onApiException(ApiException e) {
                super.onApiException(e);
                trialSubscription = null;
            }
        });
    }

    /**
     * Does nothing before a count is loaded; a count of 0 stays 0.
     */
    public void decrementTrialCount() {
        if (trialCount.getValue() == null) {
            return;
        }
        int count = trialCount.getValue() - 1;
        if (count < 0) {
            count = 0;
        }
        trialCount.postValue(count);
    }
}
