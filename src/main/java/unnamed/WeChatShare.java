/*
 * Share channel for WeChat sessions. It is available when WeChat is installed and reports an API
 * level above 0x22000001; sendShare hands the info to WeChatShareHelper together with an
 * IWXAPIEventHandler that turns WeChat's response code into the callback outcome.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WeChatShare extends ShareChannel {

    public WeChatShare(ShareInfoSource source) {
        super(source);
    }

    @Override
    protected boolean isAvailable() {
        // A fresh API object from the helper on every check.
        IWXAPI api = WeChatShareHelper.createApi();
        // Strict greater-than: a WeChat reporting exactly 0x22000001 counts as unavailable.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0x22000001;
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        WeChatShareHelper.shareToSession(shareInfo, resultHandler(shareInfo, shareCallback));
    }

    /** Hands WeChat's answer to a share on to the callback. */
    protected IWXAPIEventHandler resultHandler(ShareInfo shareInfo, ShareCallback shareCallback) {
        // onReq does nothing; only responses reach the callback.
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp == null) {
                    shareCallback.onFailure(shareInfo, new Throwable("null resp"));
                    return;
                }
                // errCode -2 means cancel and 0 means success; every other code is a failure
                // carrying errStr as its message.
                switch (baseResp.errCode) {
                    case -2: {
                        shareCallback.onCancel(shareInfo);
                        break;
                    }
                    case 0: {
                        shareCallback.onSuccess(shareInfo);
                        break;
                    }
                    default: {
                        shareCallback.onFailure(shareInfo, new Throwable(baseResp.errStr));
                    }
                }

            }
        };
    }
}
