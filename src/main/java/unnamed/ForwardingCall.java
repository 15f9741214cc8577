/*
 * Implements OkHttp's Call by passing every method to the wrapped call, so subclasses such as
 * CachingCall override only what they change.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

/**
 * This implementation delegates all methods to the enclosing call.
 */
public class ForwardingCall implements Call {
    private final Call delegate;

    public ForwardingCall(Call delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public Response execute() throws IOException {
        return delegate.execute();
    }

    @Override
    public void enqueue(Callback callback) {
        delegate.enqueue(callback);
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call clone() {
        // Wraps a clone of the delegate in a plain ForwardingCall, so a subclass that adds
        // behavior must override clone, as CachingCall does.
        return new ForwardingCall(delegate.clone());
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }
}
