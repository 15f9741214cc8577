package unnamed;

import android.app.Activity;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;

/**
 * Shares a ShareInfo through the share sheet (WeChat moments, WeChat, QQ, Qzone and an in-app
 * post) and runs onShared once a channel reports the share done.
 */
public class ShareUtils {
    private static final int[] CHANNELS = {0, 1, 2, 3, 5};

    public static ShareDialog share(Activity activity, DialogManager dialogManager, ShareInfo shareInfo,
                                    Runnable onShared) {
        ShareDialog dialog = new ShareDialog(activity, dialogManager,
                channel -> ShareChannels.createSource(shareInfo, channel), CHANNELS) {
            @Override
            protected ShareChannel.ShareCallback createCallback(int channel) {
                return new ForwardingShareCallback(super.createCallback(channel)) {
                    @Override
                    public void onSuccess(ShareInfo info) {
                        super.onSuccess(info);
                        onShared.run();
                    }
                };
            }
        };
        dialog.show();
        return dialog;
    }
}
