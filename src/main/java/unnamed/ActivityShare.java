/*
 * Shares by launching a separate activity instead of calling a third-party SDK: the share info
 * travels as an extra in the launch intent, and the callback is parked in a static field, outside
 * the intent.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.callbackhost.VallenixShareActivity;

public class ActivityShare extends ShareChannel {

    public static ShareCallback pendingCallback;

    public ActivityShare(ShareInfoSource shareInfoSource) {
        super(shareInfoSource);
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        // Set before the activity starts. A later share overwrites it, so only the latest callback
        // is held.
        pendingCallback = shareCallback;
        Application application = AppRuntime.getInstance().getApplication();
        Intent intent = new Intent(application, VallenixShareActivity.class);
        intent.putExtra(ShareInfo.class.getName(), shareInfo);
        // Needed because the start comes from the Application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
