/*
 * Base of every share channel. startShare reports the status and checks isAvailable on the calling
 * thread, then loads ShareInfo from the source on a background thread and hands it to the
 * subclass's sendShare. On that path the callback sees onStatus, onInfoLoaded, onSharing, then
 * whatever sendShare reports; when the channel is unavailable it sees only onStatus and
 * onUnavailable.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ShareChannel {

    public interface ShareCallback {
        void onUnavailable();

        void onStatus(int status, String comment);

        void onSuccess(ShareInfo info);

        void onFailure(ShareInfo info, Throwable reason);

        void onException(Throwable reason);

        void onSharing(ShareInfo info);

        void onCancel(ShareInfo info);

        void onInfoLoaded(ShareInfo shareInfo);
    }

    public interface ShareInfoSource {
        ShareInfo getShareInfo() throws Exception;
    }

    private final ShareInfoSource source;

    public ShareChannel(ShareInfoSource shareInfoSource) {
        this.source = shareInfoSource;
    }

    public void startShare(ShareCallback shareCallback, int status, String comment) {
        shareCallback.onStatus(status, comment);
        if (!isAvailable()) {
            shareCallback.onUnavailable();
            return;
        } else {
            // A new single-thread executor for each share; calling shutdown right after submit
            // lets the queued task finish and the thread end.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> runShare(shareCallback));
            executor.shutdown();
        }
    }

    private void runShare(ShareCallback shareCallback) {
        try {
            ShareInfo info = source.getShareInfo();
            shareCallback.onInfoLoaded(info);
            shareCallback.onSharing(info);
            sendShare(info, shareCallback);
        } catch (Exception e) {
            shareCallback.onException(e);
            return;
        }

    }


    protected abstract void sendShare(ShareInfo shareInfo, ShareCallback shareCallback);

    protected abstract boolean isAvailable();

}
