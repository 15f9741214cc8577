/*
 * Posts one episode's watch progress as a JSON body built by string concatenation, e.g. progress
 * 30, duration 600, neither live nor finished gives
 * {"progress":30,"duration":600,"live":false,"finished":false}. call stores the callback before
 * sending. The overridden onSuccess and onFailed then forward the outcome to it after the base
 * class has handled it.
 */
package unnamed;

import com.vallenix.android.common.network.api.AbsPostJsonApi;

import org.apache.http.HttpResponse;

/** Tells the server how far the user watched an episode (seconds of its duration). */
public class ReportWatchProgressApi extends AbsPostJsonApi<Void> {

    public ReportWatchProgressApi(int episodeId, int progress, int duration, boolean live, boolean finished) {
        super(ApiHosts.getHost() + "/android/ke/episodes/" + episodeId + "/watch_progress",
                "{\"progress\":" + progress + ",\"duration\":" + duration + ",\"live\":" + live
                        + ",\"finished\":" + finished + "}");
    }

    private ApiCallback<Void> listener;

    /** Sends in the background; the callback (may be null) gets the outcome. */
    public void call(ApiCallback<Void> callback) {
        listener = callback;
        call((com.vallenix.android.common.activity.FbActivity) null);
    }

    @Override
    protected void onSuccess(Void data) {
        super.onSuccess(data);
        // A null callback leaves the outcome to the base class alone.
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    protected void onFailed(com.vallenix.android.network.exception.ApiException e) {
        super.onFailed(e);
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    protected Void decodeResponse(HttpResponse raw) {
        // The response body is never read, so the caller learns only whether the request
        // succeeded.
        return null;
    }

    @Override
    protected String apiName() {
        return ReportWatchProgressApi.class.getSimpleName();
    }
}
