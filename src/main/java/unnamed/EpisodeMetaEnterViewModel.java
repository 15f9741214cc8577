/*
 * Loads what is needed to enter an episode by pairing the episode-info request with episode
 * metadata from EpisodeDownloadTask. It then publishes the episode, the metadata and a ticket. The
 * ticket is not fetched; it comes from TicketUtils.createTicket using episodeId. loadEnterData
 * starts the work, and the constructor only stores the identifiers. A bad episode response fails
 * the check in the zip combiner, and null metadata raises an error. Either problem ends in
 * handleError, which posts null to the episode and ticket fields.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.ObservableEmitter;

public class EpisodeMetaEnterViewModel extends BaseViewModel {
    private long episodeId;
    private MutableLiveData<Ticket> ticketLiveData = new MutableLiveData<>();
    private MutableLiveData<Episode> episodeLiveData = new MutableLiveData<>();
    /**
     * Receives the metadata on success; handleError never posts to this field, so after a failure
     * it keeps whatever value it held before.
     */
    private MutableLiveData<EpisodeMeta> metaLiveData = new MutableLiveData<>();
    private int type;
    private long courseId;
    private String prefix;

    public EpisodeMetaEnterViewModel(long episodeId, String prefix, long courseId, int type) {
        this.episodeId = episodeId;
        this.prefix = prefix;
        this.courseId = courseId;
        this.type = type;
    }

    public MutableLiveData<Episode> getEpisodeLiveData() {
        return episodeLiveData;
    }

    public MutableLiveData<EpisodeMeta> getMetaLiveData() {
        return metaLiveData;
    }

    public MutableLiveData<Ticket> getTicketLiveData() {
        return ticketLiveData;
    }

    @SuppressLint("CheckResult")
    public void loadEnterData() {
        // zip needs one item from both sources before combineResults runs. An error from either
        // source, or an exception from the combiner, skips onData and calls handleError.
        Observable.zip(fetchEpisode(), fetchMeta(), this::combineResults)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> data) {
                        Episode episode = (Episode) data.get(Episode.class.getSimpleName());
                        episodeLiveData.postValue(episode);
                        EpisodeMeta episodeMeta = (EpisodeMeta) data.get(EpisodeMeta.class.getSimpleName());
                        metaLiveData.postValue(episodeMeta);
                        // The ticket is built from episodeId alone rather than taken from the
                        // combined results.
                        Ticket ticket = TicketUtils.createTicket(episodeId);
                        ticketLiveData.postValue(ticket);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Logs the failure with the episode id before the error is shown.
                        RemoteLogger.getInstance().log("error", "interview_jam",
                                null, String.format("live page, enter room fail, episodeId:%s", episodeId)
                        );
                        if (e instanceof ApiRspContentException) {
                            ToastUtils.showShort(((ApiRspContentException) e).message);
                        } else {
                            super.handleError(e);
                        }
                        // Null on these two fields tells observers that entering failed.
                        episodeLiveData.postValue(null);
                        ticketLiveData.postValue(null);
                    }
                });
    }

    /**
     * Only the episode response needs checking; episodeMeta is non-null here because
     * loadMetaOffline throws instead of emitting null.
     */
    private Map<String, Object> combineResults(BaseRsp<Episode> episodeRsp, EpisodeMeta episodeMeta) throws Exception {
        checkEpisode(episodeRsp);
        Map<String, Object> map = new HashMap<>();
        map.put(Episode.class.getSimpleName(), episodeRsp.getData());
        map.put(EpisodeMeta.class.getSimpleName(), episodeMeta);
        return map;
    }

    /**
     * An unsuccessful response throws with its own code and message, and a successful one with
     * null data throws with code -1 and "episode is empty".
     */
    private void checkEpisode(BaseRsp<Episode> episodeRsp)
            throws ApiRspContentException {
        if (!episodeRsp.isSuccess()) {
            throw new ApiRspContentException(episodeRsp.getCode(), episodeRsp.getMessage());
        }
        if (episodeRsp.getData() == null) {
            throw new ApiRspContentException(-1, "episode is empty");
        }
    }

    private Observable<BaseRsp<Episode>> fetchEpisode() {
        return Api.createApi(prefix).episodeInfo(episodeId, type, courseId);
    }

    private Observable<EpisodeMeta> fetchMeta() {
        // Defers the metadata load until zip subscribes, which happens on the IO scheduler set in
        // loadEnterData.
        return Observable.create(this::loadMetaOffline);
    }

    /**
     * Emits a single metadata item. Observable.create turns an exception thrown here, including
     * the one from the null check, into an error for the stream.
     */
    private void loadMetaOffline(ObservableEmitter<EpisodeMeta> emitter) throws Exception {
        EpisodeMeta episodeMeta = EpisodeDownloadTask.fetchEpisodeMeta(prefix, courseId, episodeId, type, courseId);
        if (episodeMeta == null) {
            throw new Exception("load episode meta fail");
        }
        emitter.onNext(episodeMeta);
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final long episodeId;
        private final int type;
        private final long courseId;
        private final String prefix;

        public Factory(long episodeId, String prefix, long courseId, int type) {
            this.episodeId = episodeId;
            this.prefix = prefix;
            this.courseId = courseId;
            this.type = type;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds an EpisodeMetaEnterViewModel.
            return (T) new EpisodeMetaEnterViewModel(episodeId, prefix, courseId, type);
        }
    }
}
