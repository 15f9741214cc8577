/*
 * Loads everything needed to enter an episode by firing three requests at once (episode info,
 * ticket and server config), checking all three responses, and then publishing the episode and the
 * ticket, with the server config set on it, through two LiveData fields. loadEnterData starts the
 * load; the constructor only stores the identifiers that every request is built from. The checks
 * run inside the zip combiner, so any failed or empty response becomes a stream error. That error
 * reaches handleError, which posts null to both fields. The nested Factory passes the same four
 * identifiers to each new instance.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class EpisodeEnterViewModel extends BaseViewModel {
    private long episodeId;
    /**
     * Receives the checked episode on success and null on any failure, so observers can treat null
     * as a failed entry.
     */
    private MutableLiveData<Episode> episodeLiveData = new MutableLiveData<>();
    /**
     * Receives the ticket with the server config already set on it, or null when any request or
     * check failed.
     */
    private MutableLiveData<Ticket> ticketLiveData = new MutableLiveData<>();
    private int type;
    private long courseId;
    private String prefix;

    public EpisodeEnterViewModel(long episodeId, String prefix, long courseId, int type) {
        this.episodeId = episodeId;
        this.prefix = prefix;
        this.courseId = courseId;
        this.type = type;
    }

    public MutableLiveData<Episode> getEpisodeLiveData() {
        return episodeLiveData;
    }

    public MutableLiveData<Ticket> getTicketLiveData() {
        return ticketLiveData;
    }

    @SuppressLint("CheckResult")
    public void loadEnterData() {
        // zip waits for one item from each source and then calls combineResults once. If any
        // request errors, or the combiner throws, the whole stream errors and handleError runs
        // instead of onData.
        Observable.zip(fetchEpisode(), fetchTicket(), fetchServerConfig(), this::combineResults)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> data) {
                        // The keys are the simple class names written by combineResults, so each
                        // lookup must use the same class as its put.
                        Episode episode = (Episode) data.get(Episode.class.getSimpleName());
                        episodeLiveData.postValue(episode);
                        Ticket ticket = (Ticket) data.get(Ticket.class.getSimpleName());
                        // ticket cannot be null here, because checkResults throws on null ticket
                        // data before the map is built.
                        TicketUtils.prepare(ticket);
                        ServerConfig serverConfig = (ServerConfig) data.get(ServerConfig.class.getSimpleName());
                        // The server config is set before the ticket is posted, so observers of
                        // ticketLiveData never see it without the config.
                        ticket.setServer(serverConfig);
                        ticketLiveData.postValue(ticket);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Logs the failure with the episode id; episodeId 42 gives "live page,
                        // enter room fail, episodeId:42".
                        RemoteLogger.getInstance().log("error", "interview_jam",
                                null, String.format("live page, enter room fail, episodeId:%s", episodeId)
                        );
                        // Failures raised by checkResults carry a message that is shown as a
                        // toast; other errors go to the base observer's handling.
                        if (e instanceof ApiRspContentException) {
                            ToastUtils.showShort(((ApiRspContentException) e).message);
                        } else {
                            super.handleError(e);
                        }
                        // Both fields get null whatever the error type, so a screen waiting on
                        // either one learns that entering failed.
                        episodeLiveData.postValue(null);
                        ticketLiveData.postValue(null);
                    }
                });
    }

    /**
     * Runs as the zip combiner, so an exception thrown here is delivered downstream as the
     * stream's error. On success it returns the three data payloads keyed by simple class name.
     */
    private Map<String, Object> combineResults(BaseRsp<Episode> episodeRsp, BaseRsp<Ticket> ticketRsp, BaseRsp<ServerConfig> serverConfigRsp) throws Exception {
        checkResults(episodeRsp, ticketRsp, serverConfigRsp);
        Map<String, Object> map = new HashMap<>();
        map.put(Episode.class.getSimpleName(), episodeRsp.getData());
        map.put(Ticket.class.getSimpleName(), ticketRsp.getData());
        map.put(ServerConfig.class.getSimpleName(), serverConfigRsp.getData());
        return map;
    }

    /**
     * Checks run in a fixed order (episode, ticket, server config) and throw at the first problem,
     * so only one error is reported even when several responses are bad. A response that reports
     * success but carries null data fails with code -1 and a message naming the empty part.
     */
    private void checkResults(BaseRsp<Episode> episodeRsp, BaseRsp<Ticket> ticketRsp, BaseRsp<ServerConfig> serverConfigRsp)
            throws ApiRspContentException {
        if (!episodeRsp.isSuccess()) {
            throw new ApiRspContentException(episodeRsp.getCode(), episodeRsp.getMessage());
        }
        if (episodeRsp.getData() == null) {
            throw new ApiRspContentException(-1, "episode is empty");
        }
        if (!ticketRsp.isSuccess()) {
            throw new ApiRspContentException(ticketRsp.getCode(), ticketRsp.getMsg());
        }
        if (ticketRsp.getData() == null) {
            throw new ApiRspContentException(-1, "ticket is empty");
        }
        if (!serverConfigRsp.isSuccess()) {
            throw new ApiRspContentException(serverConfigRsp.getCode(), serverConfigRsp.getMsg());
        }
        if (serverConfigRsp.getData() == null) {
            throw new ApiRspContentException(-1, "server config is empty");
        }
    }

    private Observable<BaseRsp<Episode>> fetchEpisode() {
        // All three fetch methods use the same constructor values, though each API takes them in a
        // different argument order.
        return Api.createApi(prefix).episodeInfo(episodeId, type, courseId);
    }

    private Observable<BaseRsp<Ticket>> fetchTicket() {
        return KeApi.create().ticket(prefix, episodeId, courseId, type);
    }

    private Observable<BaseRsp<ServerConfig>> fetchServerConfig() {
        return LiveApi.create().serverConfig(prefix, episodeId, courseId, type);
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
            // Ignores modelClass and always builds an EpisodeEnterViewModel, so this factory only
            // serves requests for that class.
            return (T) new EpisodeEnterViewModel(episodeId, prefix, courseId, type);
        }
    }
}
