/*
 * Shares through the Weibo SDK helper and maps each of the SDK's three outcomes to one
 * ShareCallback call for the same ShareInfo.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Shares to Weibo through WeiboShareActivity; the Weibo SDK needs no installed app check here.
 */
public class WeiboShare extends ShareChannel {

    public WeiboShare(ShareInfoSource shareInfoSource) {
        super(shareInfoSource);
    }

    @Override
    protected boolean isAvailable() {
        // Always true, so this channel is offered without any check.
        return true;
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        WeiboShareHelper.share(AppRuntime.getInstance().getApplication(), shareInfo, new WbShareCallback() {
            @Override
            public void onComplete() {
                shareCallback.onSuccess(shareInfo);
            }

            @Override
            public void onCancel() {
                shareCallback.onCancel(shareInfo);
            }

            @Override
            public void onError(UiError uiError) {
                // A null UiError still reports a failure, with a Throwable whose message is null.
                shareCallback.onFailure(shareInfo, new Throwable(uiError == null ? null : uiError.errorMessage));
            }
        });
    }
}
