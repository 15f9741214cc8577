package unnamed;

import com.vallenix.android.kyzz.util.NetworkUtils;

/** The older live room's playback mode. */
public class EpisodeUtils {

    /** Online when the device has a network: the room then plays with a ticket the server gives. */
    public static boolean isOnlineMode() {
        return NetworkUtils.isNetworkAvailable();
    }
}
