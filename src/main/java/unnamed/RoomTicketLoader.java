/*
 * Turns a change of session info into an opened media ticket. It fetches episode info from the API
 * and episode metadata, and once both have arrived it registers a storage callback built from them
 * on the player engine and opens a ticket for the session. Work runs on the IO scheduler, results
 * come back on the main thread, and any failure lands in the shared errors LiveData.
 */
package unnamed;

import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.StorageCallback;
import com.vallenix.android.module.zixi.gridroom.RoomViewModel;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import androidx.lifecycle.MutableLiveData;

public class RoomTicketLoader implements RoomViewModel.SessionHandler {
    private final PlayerEngineWrapper playerEngine;
    private final MutableLiveData<Throwable> errors;

    public RoomTicketLoader(PlayerEngineWrapper playerEngine, MutableLiveData<Throwable> errors) {
        this.playerEngine = playerEngine;
        this.errors = errors;
    }

    @Override
    public void onBizInfoChanged(final String kePrefix, final long sessionId, final long ticketId, final int requestId) {
        Observable<Episode> episodeObservable = Api.createApi(kePrefix).episodeInfo(sessionId, requestId, ticketId)
                .map(baseRsp -> {
                    // A response that is not a success becomes an ApiRspContentException, ending
                    // the chain in handleError instead of passing on its data.
                    if (!baseRsp.isSuccess()) {
                        throw new ApiRspContentException(baseRsp.getCode(), baseRsp.getMessage());
                    }
                    return baseRsp.getData();
                });

        Observable<EpisodeMeta> metaObservable = Observable.create(new ObservableOnSubscribe<EpisodeMeta>() {
            @Override
            public void subscribe(ObservableEmitter<EpisodeMeta> e) throws Exception {
                EpisodeMeta episodeMeta = EpisodeDownloadTask.fetchEpisodeMeta(kePrefix, ticketId, sessionId, requestId, ticketId);
                // A null metadata result is turned into an error so the combiner never runs
                // without it.
                if (episodeMeta == null) {
                    throw new Exception("load episode meta fail");
                }
                e.onNext(episodeMeta);
            }
        });

        // zip runs the combiner once both sources have emitted; the storage callback, carrying the
        // episode's replay data version and the metadata, is registered before the ticket is
        // created and opened.
        Observable.zip(episodeObservable, metaObservable, (episode, meta) -> {
            playerEngine.registerStorageCallback(new StorageCallback(kePrefix, ticketId, sessionId, episode.getReplayDataVersion(), requestId, ticketId, meta));
            return TicketUtils.createTicket(sessionId);
        }).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<Ticket>() {
                    @Override
                    public void onData(Ticket ticket) {
                        handleTicket(ticket);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // observeOn puts this on the main thread, which LiveData.setValue
                        // requires.
                        errors.setValue(e);
                    }
                });


    }


    public void handleTicket(Ticket t) {
        playerEngine.openMedia(t);
    }
}
