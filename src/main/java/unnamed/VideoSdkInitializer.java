/*
 * Holds a lazily created process-wide instance. Its constructor registers the RoomEvent
 * deserializer, and init sets up the video database at most once.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.video.engine.RoomEvent;
import com.vallenix.android.module.video.table.DbHelper;

public class VideoSdkInitializer {
    private static volatile VideoSdkInitializer instance;
    private boolean initialized = false;

    private VideoSdkInitializer() {
        JsonUtils.registerTypeAdapter2(RoomEvent.class, new RoomEvent.Deserializer());
    }

    public static VideoSdkInitializer getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (VideoSdkInitializer.class) {
                if (instance == null) {
                    instance = new VideoSdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent callers cannot both pass the flag check; later calls, even
     * with a different Context, return without doing anything.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        initDb(context);
    }

    private void initDb(Context context) {
        DbHelper.init(context);
    }
}
