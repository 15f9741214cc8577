/*
 * Drives one card book screen through four independent network calls, each publishing into its own
 * LiveData as a Resource2 that moves from start to success or error. Every call runs on the IO
 * scheduler and delivers on the main thread. The three book calls post a start state from
 * doOnSubscribe before the request goes out; the QR code call posts none. The detail call also
 * rewrites each card's title and content in place through AesCipher before any observer sees them.
 * The three request factories are protected, so a subclass can change where data comes from
 * without touching threading or state handling.
 */
package unnamed;

import com.vallenix.android.module.zhaojiao.kpxx.ZJApi;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.UserBookStudyBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.vallenix.android.zhaojiao.common.share.QrCodeBean;
import com.google.gson.JsonElement;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import androidx.lifecycle.MutableLiveData;

public class CardBookViewModel extends BaseViewModel {
    /**
     * Each LiveData gets a start state, then one success or error per call; values go through
     * postValue, so several posted before the main thread runs may reach observers as only the
     * latest.
     */
    public MutableLiveData<Resource2<CardBookDetailBean>> bookDetailLiveData= new MutableLiveData();
    public MutableLiveData<Resource2<JsonElement>> commitResultLiveData= new MutableLiveData();
    public MutableLiveData<Resource2<UserBookStudyBean>> startStudyLiveData= new MutableLiveData();
    public MutableLiveData<Resource2<QrCodeBean>> qrCodeLiveData= new MutableLiveData();

    /**
     * loadBookDetail is the only caller shown; overriding this changes the source while keeping
     * decryption and the posted states.
     */
    protected Observable<BaseRsp<CardBookDetailBean>> bookDetailRequest(long bookId) {
        return ZJApi.getApi().getCardBookDetail(bookId);
    }

    protected Observable<BaseRsp<JsonElement>> dailyTargetRequest(long bookId, int dailyTarget) {
        // The API takes the daily target before the book id, the reverse of this method's
        // parameter order.
        return ZJApi.getApi().commitDailyTarget(dailyTarget, bookId);
    }

    protected Observable<BaseRsp<UserBookStudyBean>> studyRequest(long bookId, long cardId) {
        return ZJApi.getApi().startCardStudy(bookId, cardId);
    }

    public void loadBookDetail(long bookId) {
        // The map step sits before observeOn, so decryption runs on the IO thread rather than the
        // main thread.
        bookDetailRequest(bookId).map(new Function<BaseRsp<CardBookDetailBean>, BaseRsp<CardBookDetailBean>>() {
            @Override
            public BaseRsp<CardBookDetailBean> apply(BaseRsp<CardBookDetailBean> baseRsp) throws Exception {
                // Only a response with code 1 is decrypted; any other code passes through this
                // step untouched.
                if (baseRsp.getCode() == 1) {
                    CardBookDetailBean detail = baseRsp.getData();
                    // card title and content arrive encrypted
                    try {
                        // A null data or null cardExts throws inside the try and is caught below,
                        // and a failure partway leaves earlier cards decrypted and later ones as
                        // received.
                        for(CardContentBean card : detail.cardExts) {
                            card.title = AesCipher.decrypt(card.title, "YOUR_AES_KEY_16B");
                            card.content = AesCipher.decrypt(card.content, "YOUR_AES_KEY_16B");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return baseRsp;
            }
        }).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).doOnSubscribe(this::showDetailLoading).subscribe(new ApiObserverCommon<BaseRsp<CardBookDetailBean>>(0) {
            @Override
            public void onSuccess(BaseRsp<CardBookDetailBean> baseRsp) {
                CardBookViewModel.this.bookDetailLiveData.postValue(Resource2.success(baseRsp.getData()));
            }

            @Override
            public void handleError(Throwable e) {
                // The shared ApiObserverCommon handling runs first; the LiveData then receives an
                // error state with an empty message.
                super.handleError(e);
                CardBookViewModel.this.bookDetailLiveData.postValue(Resource2.error(""));
            }
        });
    }

    /**
     * Used as the doOnSubscribe action; the Disposable argument is not stored.
     */
    private void showDetailLoading(Disposable disposable) throws Exception {
        this.bookDetailLiveData.postValue(Resource2.start());
    }

    public void commitDailyTarget(long bookId, int dailyTarget) {
        // Same pipeline as loadBookDetail but with no transformation step, so the raw JSON payload
        // is posted on success.
        dailyTargetRequest(bookId, dailyTarget).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).doOnSubscribe(this::showCommitLoading).subscribe(new ApiObserverCommon<BaseRsp<JsonElement>>(0) {
            @Override
            public void onSuccess(BaseRsp<JsonElement> baseRsp) {
                CardBookViewModel.this.commitResultLiveData.postValue(Resource2.success(baseRsp.getData()));
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                CardBookViewModel.this.commitResultLiveData.postValue(Resource2.error(""));
            }
        });
    }

    private void showCommitLoading(Disposable disposable) throws Exception {
        this.commitResultLiveData.postValue(Resource2.start());
    }

    public void startCardStudy(long bookId, long cardId) {
        // Same pipeline again, posting the UserBookStudyBean payload for the given book and card.
        studyRequest(bookId, cardId).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).doOnSubscribe(this::showStudyLoading).subscribe(new ApiObserverCommon<BaseRsp<UserBookStudyBean>>(0) {
            @Override
            public void onSuccess(BaseRsp<UserBookStudyBean> baseRsp) {
                CardBookViewModel.this.startStudyLiveData.postValue(Resource2.success(baseRsp.getData()));
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                CardBookViewModel.this.startStudyLiveData.postValue(Resource2.error(""));
            }
        });
    }

    private void showStudyLoading(Disposable disposable) throws Exception {
        this.startStudyLiveData.postValue(Resource2.start());
    }

    public void loadQrCode(long bookId) {
        // Goes through the common module's ZJApi instance rather than this module's ZJApi, and has
        // no doOnSubscribe, so no start state is posted.
        com.vallenix.android.zhaojiao.common.ZJApi.getInstance().getQrCode(1, bookId).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ApiObserverCommon<BaseRsp<QrCodeBean>>(0) {
            @Override
            public void onSuccess(BaseRsp<QrCodeBean> baseRsp) {
                CardBookViewModel.this.qrCodeLiveData.postValue(Resource2.success(baseRsp.getData()));
            }

            @Override
            public void handleError(Throwable e) {
                // Unlike the other handlers, this one does not call super.handleError, so only the
                // error state is posted.
                CardBookViewModel.this.qrCodeLiveData.postValue(Resource2.error(""));
            }
        });
    }

}
