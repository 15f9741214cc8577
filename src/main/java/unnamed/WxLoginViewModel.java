package unnamed;

import com.vallenix.android.module.kaoyan.login.WxLoginApi;
import com.vallenix.android.module.kaoyan.login.data.WXUsrInfoBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.google.gson.JsonElement;

/**
 * Each state moves from start to success or error, and errors carry an empty message.
 */
public class WxLoginViewModel extends BaseViewModel2 {

    public mk<Resource2<WXUsrInfoBean>> userInfoState = new mk<>();


    public mk<Resource2<JsonElement>> unbindState = new mk<>();

    public mk<Resource2<JsonElement>> bindState = new mk<>();


    public void loadWxUserInfo() {

        // doOnSubscribe sits below subscribeOn, so the start state is published on the calling
        // thread before the request runs.
        WxLoginApi.create().getWxUsrInfo(WxConfig.getInstance().getAppKey()).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.get())
                .doOnSubscribe(this::setUserInfoLoading).subscribe(
                new ApiObserverCommon<BaseRsp<WXUsrInfoBean>>(0) {
                    @Override
                    public void onSuccess(BaseRsp<WXUsrInfoBean> rsp) {
                        userInfoState.b(Resource2.success(rsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Code -1 is reported as success with null data, not as an error, so
                        // observers of userInfoState must accept a null bean.
                        if(e instanceof ApiRspContentException && ((ApiRspContentException) e).code == -1) {
                            userInfoState.b(Resource2.success((WXUsrInfoBean) null));
                        } else {
                            userInfoState.b(Resource2.error(""));
                        }
                    }
                }
        );
    }

    private void setUserInfoLoading(eoo disposable) throws Exception {
        userInfoState.b(Resource2.start());
    }

    public void bindWx(String authCode) {
        WxLoginApi.create().bindWx(authCode, WxConfig.getInstance().getAppKey()).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.get()).doOnSubscribe(this::setBindLoading).subscribe(
                new ApiObserverCommon<BaseRsp<JsonElement>>(0){
                    @Override
                    public void onSuccess(BaseRsp<JsonElement> rsp) {
                        bindState.b(Resource2.success(rsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Unlike loadWxUserInfo, every failure here becomes an error state, and no
                        // code counts as success.
                        super.handleError(e);
                        bindState.b(Resource2.error(""));
                    }
                }
        );

    }

    private void setBindLoading(eoo disposable) throws Exception {
        bindState.b(Resource2.start());
    }

    /**
     * Follows the same start, success or error sequence as bindWx, on unbindState.
     */
    public void unbindWx() {
        WxLoginApi.create().unBindWxAccount(WxConfig.getInstance().getAppKey()).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.get()).doOnSubscribe(this::setUnbindLoading).subscribe(
                new ApiObserverCommon<BaseRsp<JsonElement>>(0){
                    @Override
                    public void onSuccess(BaseRsp<JsonElement> rsp) {
                        unbindState.b(Resource2.success(rsp.getData()));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        unbindState.b(Resource2.error(""));
                    }
                }
        );
    }

    private void setUnbindLoading(eoo disposable) throws Exception {
        unbindState.b(Resource2.start());
    }
}
