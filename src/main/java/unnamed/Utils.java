package unnamed;

/**
 * The older live room's chunk paths and log line.
 */
public final class Utils {

    private Utils() {
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    /** The command chunk {@code num} of an episode, where the episode download keeps it. */
    public static String buildPath(int episodeId, String prefix, int num) {
        return FilePathUtils.getPath(episodeId, 0, prefix, num);
    }

    /** A chunk of the given kind (rtp or rtp_new). */
    public static String buildPath(int episodeId, String prefix, int num, String type) {
        return FilePathUtils.getPath(episodeId, 0, prefix, num, type);
    }
}
