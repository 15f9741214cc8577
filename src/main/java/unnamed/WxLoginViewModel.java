/*
 * Exposes three WeChat account operations, loading user info, binding by auth code and unbinding,
 * each as a LiveData of Resource2 states. Each request runs on the IO scheduler and sets its state
 * to start on subscription. On the main thread the state then becomes success with the response
 * data, or error with an empty message. The three flows share only the app key from WxConfig.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.kaoyan.login.WxLoginApi;
import com.vallenix.android.module.kaoyan.login.data.WXUsrInfoBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.google.gson.JsonElement;

public class WxLoginViewModel extends BaseViewModel {

    public MutableLiveData<Resource2<WXUsrInfoBean>> userInfoState = new MutableLiveData<>();


    public MutableLiveData<Resource2<JsonElement>> unbindState = new MutableLiveData<>();

    public MutableLiveData<Resource2<JsonElement>> bindState = new MutableLiveData<>();


    public void loadWxUserInfo() {

        // doOnSubscribe fires on subscription, before the request runs, so observers see the
        // loading state first.
        WxLoginApi.create().getWxUsrInfo(WxConfig.getInstance().getAppKey()).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.get())
                .doOnSubscribe(this::setUserInfoLoading).subscribe(
                new ApiObserverCommon<BaseRsp<WXUsrInfoBean>>(0) {
                    @Override
                    public void onSuccess(BaseRsp<WXUsrInfoBean> rsp) {
                        userInfoState.setValue(Resource2.success(rsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // An API content error with code -1 counts as success with null data, so
                        // observers get no error state for it. Any other failure becomes an error
                        // without calling the base handler.
                        if(e instanceof ApiRspContentException && ((ApiRspContentException) e).code == -1) {
                            userInfoState.setValue(Resource2.success((WXUsrInfoBean) null));
                        } else {
                            userInfoState.setValue(Resource2.error(""));
                        }
                    }
                }
        );
    }

    /**
     * Used by doOnSubscribe; the Disposable argument is ignored and only the state changes.
     */
    private void setUserInfoLoading(Disposable disposable) throws Exception {
        userInfoState.setValue(Resource2.start());
    }

    public void bindWx(String authCode) {
        // The auth code is sent together with the app key; failures pass through the base handler
        // before the error state is set.
        WxLoginApi.create().bindWx(authCode, WxConfig.getInstance().getAppKey()).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.get()).doOnSubscribe(this::setBindLoading).subscribe(
                new ApiObserverCommon<BaseRsp<JsonElement>>(0){
                    @Override
                    public void onSuccess(BaseRsp<JsonElement> rsp) {
                        bindState.setValue(Resource2.success(rsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        bindState.setValue(Resource2.error(""));
                    }
                }
        );

    }

    private void setBindLoading(Disposable disposable) throws Exception {
        bindState.setValue(Resource2.start());
    }

    public void unbindWx() {
        // Mirrors bindWx but needs no code, so only the app key is sent.
        WxLoginApi.create().unBindWxAccount(WxConfig.getInstance().getAppKey()).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.get()).doOnSubscribe(this::setUnbindLoading).subscribe(
                new ApiObserverCommon<BaseRsp<JsonElement>>(0){
                    @Override
                    public void onSuccess(BaseRsp<JsonElement> rsp) {
                        unbindState.setValue(Resource2.success(rsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        unbindState.setValue(Resource2.error(""));
                    }
                }
        );
    }

    private void setUnbindLoading(Disposable disposable) throws Exception {
        unbindState.setValue(Resource2.start());
    }
}
