package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Shares to WeChat Moments. Availability and outcomes are as for WeChatShare.
 */
public class WeChatTimelineShare extends WeChatShare {

    public WeChatTimelineShare(ShareInfoSource source) {
        super(source);
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        WeChatShareHelper.shareToTimeline(shareInfo, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp == null) {
                    shareCallback.onFailure(shareInfo, new Throwable("null resp"));
                    return;
                }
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
        });
    }
}
