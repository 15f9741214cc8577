package unnamed;

import com.vallenix.android.module.share.ShareInfo;

/**
 * Shares to Weibo through WeiboShareActivity; the Weibo SDK needs no installed app check here.
 */
public class WeiboShare extends ShareChannel {

    public WeiboShare(ShareInfoSource shareInfoSource) {
        super(shareInfoSource);
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        WeiboShareHelper.share(AppRuntime.getInstance().getApplication(), shareInfo, new WeiboShareCallback() {
            @Override
            public void onShareSuccess() {
                shareCallback.onSuccess(shareInfo);
            }

            @Override
            public void onShareCancel() {
                shareCallback.onCancel(shareInfo);
            }

            @Override
            public void onShareFail() {
                shareCallback.onFailure(shareInfo, new Throwable("weibo share failed"));
            }
        });
    }
}
