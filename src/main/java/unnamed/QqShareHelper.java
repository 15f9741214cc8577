package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.callbackhost.TencentShareActivity;
import com.tencent.tauth.IUiListener;

/**
 * The app id and the pending listener live in static fields, so only one QQ share is pending at a
 * time. Both QQ and Qzone shares are hosted by TencentShareActivity.
 */
public class QqShareHelper {
    private static String appId;
    private static IUiListener listener;

    public static void init(String appId) {
        QqShareHelper.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Pass clear=true so the listener is handed out only once.
     */
    public static IUiListener takeListener(boolean clear) {
        IUiListener l = listener;
        if (clear) {
            listener = null;
        }
        return l;
    }

    public static void shareToQq(Context context, ShareInfo shareInfo, IUiListener listener) {
        share(context, shareInfo, listener, 2);
    }

    public static void shareToQzone(Context context, ShareInfo shareInfo, IUiListener listener) {
        share(context, shareInfo, listener, 3);
    }

    private static void share(Context context, ShareInfo shareInfo, IUiListener listener, int channel) {
        QqShareHelper.listener = listener;

        Intent intent = new Intent(context, TencentShareActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ShareOrder.class.getName(), channel);
        intent.putExtra(ShareInfo.class.getName(), shareInfo);
        context.startActivity(intent);
    }
}
