/*
 * Wraps an OkHttp call so that each synchronous execute passes its response to a
 * CacheVersionManager. The manager records the version headers before the response reaches the
 * caller.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class VersionTrackingCall extends ForwardingCall {
    private final Call call;
    private final CacheVersionManager versions;

    public VersionTrackingCall(Call call, CacheVersionManager versions) {
        super(call);
        this.call = call;
        this.versions = versions;
    }

    @Override
    public Response execute() throws IOException {
        Response response = super.execute();
        versions.updateVersions(response);
        return response;
    }

    @Override
    public Call clone() {
        // Cloning wraps the cloned delegate with the same manager, so the copy keeps tracking
        // versions.
        return new VersionTrackingCall(call.clone(), versions);
    }
}
