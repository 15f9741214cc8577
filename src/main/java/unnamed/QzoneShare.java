/*
 * Share channel for Qzone. Like the QQ channel, it is available only when QqShareHelper reports QQ
 * installed, and it maps IUiListener outcomes onto ShareCallback.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare extends ShareChannel {

    public QzoneShare(ShareInfoSource shareInfoSource) {
        super(shareInfoSource);
    }

    @Override
    protected boolean isAvailable() {
        return QqShareHelper.isQqInstalled(AppRuntime.getInstance().getApplication());
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        // Any completion counts as success, whatever its result object; an error keeps only the
        // UiError message, wrapped in a plain Throwable.
        QqShareHelper.shareToQzone(AppRuntime.getInstance().getApplication(), shareInfo, new IUiListener() {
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
