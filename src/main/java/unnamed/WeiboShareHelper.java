/*
 * Starts Weibo sharing by opening WeiboShareActivity with the share info and a share order value
 * of 4, and keeps the callback in a static field until takeCallback reads it. The transaction
 * string is stored separately with its own getter and setter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.callbackhost.WeiboShareActivity;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboShareHelper {
    private static String transaction;
    private static WbShareCallback callback;

    public static void setTransaction(String transaction) {
        WeiboShareHelper.transaction = transaction;
    }

    public static String getTransaction() {
        return transaction;
    }

    /**
     * Passing true hands the callback over once and clears it; false leaves it for later reads.
     */
    public static WbShareCallback takeCallback(boolean clear) {
        WbShareCallback eh = callback;
        if (clear) {
            callback = null;
        }
        return eh;
    }

    public static void share(Context context, ShareInfo shareInfo, WbShareCallback callback) {
        WeiboShareHelper.callback = callback;

        Intent intent = new Intent(context, WeiboShareActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Extras are keyed by class names, so the opened activity has to read them with those same
        // keys.
        intent.putExtra(ShareOrder.class.getName(), 4);
        intent.putExtra(ShareInfo.class.getName(), shareInfo);
        context.startActivity(intent);
    }
}
