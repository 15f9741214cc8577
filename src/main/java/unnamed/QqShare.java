/*
 * Share channel for QQ friends. It is available only when QqShareHelper reports QQ installed, and
 * it maps the three outcomes of the Tencent IUiListener onto ShareCallback.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QqShare extends ShareChannel {

    public QqShare(ShareInfoSource shareInfoSource) {
        super(shareInfoSource);
    }

    @Override
    protected boolean isAvailable() {
        return QqShareHelper.isQqInstalled(AppRuntime.getInstance().getApplication());
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        // The onComplete result object is ignored, so any completion counts as success. onError
        // wraps only the UiError message in a plain Throwable.
        QqShareHelper.shareToQq(AppRuntime.getInstance().getApplication(), shareInfo, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                shareCallback.onSuccess(shareInfo);
            }

            @Override
            public void onError(UiError uiError) {
                shareCallback.onFailure(shareInfo, new Throwable(uiError.errorMessage));
            }

            @Override
            public void onCancel() {
                shareCallback.onCancel(shareInfo);
            }
        });
    }


}
