/*
 * Wraps pulling one frame from the start of a video into an Observable. The work runs only when
 * subscribed, on whatever scheduler the subscriber chooses, and emits at most one Bitmap.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.Hashtable;
import io.reactivex.Observable;

public class VideoFrameLoader {

    public static Observable<Bitmap> loadFrame(String url) {
        // Observable.create sends an exception thrown by the lambda to onError, so failures other
        // than the caught IllegalArgumentException reach the subscriber.
        return Observable.create(emitter -> extractFrame(url, emitter));
    }

    /**
     * Always releases the retriever. A bad source only logs, and nothing is then emitted. Nothing
     * here completes the emitter.
     */
    private static void extractFrame(String url, ObservableEmitter emitter) throws Exception {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap frameAtTime = null;
        try {
            mediaMetadataRetriever.setDataSource(url, new Hashtable<>());
            // Asks for the sync frame closest to time 0.
            frameAtTime = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (frameAtTime != null) {
            emitter.onNext(frameAtTime);
        }
    }
}
