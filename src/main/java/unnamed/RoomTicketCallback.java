/*
 * Reacts to a business-info change by fetching a room ticket and a server configuration in
 * parallel, checking both responses, merging the configuration into the prepared ticket and
 * entering the room through PlayerEngineWrapper. Failures from either request, from the checks or
 * from ticket preparation end in errorLiveData.
 */
package unnamed;

import io.reactivex.ObservableSource;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.module.zixi.gridroom.RoomViewModel;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RoomTicketCallback implements RoomViewModel.SessionHandler {
    private final PlayerEngineWrapper playerWrapper;
    private final MutableLiveData<Throwable> errorLiveData;

    public RoomTicketCallback(PlayerEngineWrapper playerEngineWrapper, MutableLiveData<Throwable> errorLiveData) {
        this.playerWrapper = playerEngineWrapper;
        this.errorLiveData = errorLiveData;
    }

    public void enterRoom(Ticket ticket) {
        playerWrapper.enterRoom(ticket);
    }

    @Override
    public void onBizInfoChanged(String prefix, long fromId, long toId, int type) {
        // zip waits for both requests and pairs their results. If either fails, the other is
        // dropped and the error goes to handleError.
        Observable.zip(KeApi.create().ticket(prefix, fromId, toId, type),
                LiveApi.create().serverConfig(prefix, fromId, toId, type),
                (t1, t2) -> combineRsp(t1, t2))
                .flatMap(t -> buildTicket(t))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Ticket>() {
                    @Override
                    public void onData(Ticket ticket) {
                        // The result of enterRoom is not checked, and in offline mode the wrapper
                        // does nothing.
                        enterRoom(ticket);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        e.printStackTrace();
                        // postValue delivers on the main thread whatever thread calls it.
                        errorLiveData.postValue(e);
                    }
                });
    }

    private static ArrayList combineRsp(BaseRsp t1, BaseRsp t2) throws Exception {
        // The ticket response is checked first, so when both fail the ticket's code and message
        // are the ones reported.
        if (!t1.isSuccess()) {
            throw new ApiRspContentException(t1.getCode(), t1.getMsg());
        }
        if (!t2.isSuccess()) {
            throw new ApiRspContentException(t2.getCode(), t2.getMsg());
        }
        // Index 0 holds the ticket data and index 1 the server config, and buildTicket reads them
        // in that order.
        ArrayList result = new ArrayList();
        result.add(t1.getData());
        result.add(t2.getData());
        return result;
    }

    private static ObservableSource buildTicket(ArrayList resultList) throws Exception {
        // TicketUtils.prepare runs first, and the server config is then set on the ticket it
        // returns.
        Ticket ticket = TicketUtils.prepare((Ticket) resultList.get(0));
        ticket.setServer((ServerConfig) resultList.get(1));
        return Observable.just(ticket);
    }
}
