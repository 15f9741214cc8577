package unnamed;

/**
 * Paths of an episode's replay chunks: the files the episode download writes, so a downloaded
 * chunk is found again at play time.
 */
public class FilePathUtils {

    /** The command chunk, e.g. <root>/c1/42/3/cmd_5 for course c1, episode 42, version 3, chunk 5. */
    public static String getPath(long episodeId, int dataVersion, String kePrefix, int chunkId) {
        return getPath(episodeId, dataVersion, kePrefix, chunkId, "cmd");
    }

    /** A chunk of the given kind (cmd, rtp, rtp_new or video). */
    public static String getPath(long episodeId, int dataVersion, String kePrefix, int chunkId, String chunkType) {
        return DownloadPaths.getNamedPath(kePrefix, episodeId, dataVersion, chunkType, chunkId);
    }
}
