/*
 * Exposes three remote calls as LiveData of Resource2: passing a card, quitting a card and
 * fetching a QR code. Each call subscribes on the IO scheduler and delivers on the main thread, so
 * results use setValue directly. cardPass and quitCard first publish a start state, then either
 * success with the response data or an error with an empty message. loadQrCode publishes no start
 * state and skips the base error handling.
 */
package unnamed;

import com.vallenix.android.module.zhaojiao.kpxx.ZJApi;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardPassBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.vallenix.android.zhaojiao.common.share.QrCodeBean;
import com.google.gson.JsonElement;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;

public class KpCardViewModel extends BaseViewModel {
    /**
     * For each cardPass call, observers see start followed by success or error.
     */
    public MutableLiveData<Resource2<CardPassBean>> cardPassLiveData = new MutableLiveData<>();
    public MutableLiveData<Resource2<JsonElement>> quitCardLiveData = new MutableLiveData<>();
    public MutableLiveData<Resource2<QrCodeBean>> qrCodeLiveData = new MutableLiveData<>();

    /**
     * Arguments are passed to the API unchanged. Each call opens its own subscription, so
     * overlapping calls interleave their states on the same LiveData.
     */
    public void cardPass(long cardId, long cardPackId, int autoNext) {
        ZJApi.getApi().cardPass(cardId, cardPackId, autoNext)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnSubscribe(this::onCardPassStart)
                .subscribe(new ApiObserverCommon<BaseRsp<CardPassBean>>(0) {

                    @Override
                    public void onSuccess(BaseRsp<CardPassBean> listBaseRsp) {
                        cardPassLiveData.setValue(Resource2.success(listBaseRsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                        // The base handleError runs first, then an error with an empty message is
                        // published, so observers get no error text.
                        cardPassLiveData.setValue(Resource2.error(""));
                    }
                });
    }

    /**
     * Runs through doOnSubscribe on the thread that calls cardPass, because subscribeOn signals
     * onSubscribe before switching threads; setValue therefore requires cardPass to be called on
     * the main thread.
     */
    private void onCardPassStart(Disposable disposable) throws Exception {
        cardPassLiveData.setValue(Resource2.start());
    }

    public  void quitCard(long cardId, long cardPackId) {
        ZJApi.getApi().quitCard(cardId, cardPackId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnSubscribe(this::onQuitCardStart)
                .subscribe(new ApiObserverCommon<BaseRsp<JsonElement>>(0) {
                    @Override
                    public void onSuccess(BaseRsp<JsonElement> response) {
                        quitCardLiveData.setValue(Resource2.success(response.getData()));
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                        quitCardLiveData.setValue(Resource2.error(""));
                    }
                });
    }

    private void onQuitCardStart(Disposable disposable) throws Exception {
        quitCardLiveData.setValue(Resource2.start());
    }

    /**
     * Uses a different API entry point from cardPass and quitCard and passes a fixed first
     * argument.
     */
    public void loadQrCode(long id) {
        com.vallenix.android.zhaojiao.common.ZJApi.getInstance()
                .getQrCode(2, id)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverCommon<BaseRsp<QrCodeBean>>(0) {
                    @Override
                    public void onSuccess(BaseRsp<QrCodeBean> qrCodeBeanBaseRsp) {
                        qrCodeLiveData.setValue(Resource2.success(qrCodeBeanBaseRsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable t) {
                        // No super.handleError here, so only the error state reaches observers.
                        qrCodeLiveData.setValue(Resource2.error(""));
                    }
                });
    }
}
