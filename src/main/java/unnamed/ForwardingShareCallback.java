/*
 * Passes every ShareCallback event unchanged to the delegate given at construction. Because
 * neither the class nor its methods are final, a subclass can override one event and call super to
 * keep forwarding the rest.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;

public class ForwardingShareCallback implements ShareChannel.ShareCallback {

    /**
     * Must not be null: every method calls it without a check.
     */
    private final ShareChannel.ShareCallback delegate;

    public ForwardingShareCallback(ShareChannel.ShareCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStatus(int status, String message) {
        delegate.onStatus(status, message);
    }

    @Override
    public void onUnavailable() {
        delegate.onUnavailable();
    }

    @Override
    public void onInfoLoaded(ShareInfo shareInfo) {
        delegate.onInfoLoaded(shareInfo);
    }

    @Override
    public void onException(Throwable exception) {
        delegate.onException(exception);
    }

    @Override
    public void onSharing(ShareInfo shareInfo) {
        delegate.onSharing(shareInfo);
    }

    @Override
    public void onSuccess(ShareInfo shareInfo) {
        delegate.onSuccess(shareInfo);
    }

    @Override
    public void onCancel(ShareInfo shareInfo) {
        delegate.onCancel(shareInfo);
    }

    @Override
    public void onFailure(ShareInfo shareInfo, Throwable reason) {
        delegate.onFailure(shareInfo, reason);
    }
}
