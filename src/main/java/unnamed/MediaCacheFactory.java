/*
 * Creates and deletes the per-format media cache directory inside an episode's version directory.
 */
package unnamed;

import java.io.File;

/**
 * 音视频缓存工厂
 */
public class MediaCacheFactory {

    public static MediaCacheConfig createCache(String keCourse, long episodeId, int dataVersion, int mediaFormat) {
        // For format 2 the cache directory is <version dir>/mediaCache_2, the same path
        // deleteCache removes.
        String cacheDir = DownloadPaths.getSubPath(keCourse, episodeId, dataVersion, "mediaCache_" + mediaFormat);
        return new MediaCacheConfig.Builder(AppContext.getInstance())
                .setCacheDir(new File(cacheDir))
                .setMaxCacheSize(Long.MAX_VALUE)
                .setBlockSize(Integer.MAX_VALUE)
                .build();
    }

    public static void deleteCache(String keCourse, long episodeId, int dataVersion, int mediaFormat) {
        try {
            String cacheDir = DownloadPaths.getSubPath(keCourse, episodeId, dataVersion, "mediaCache_" + mediaFormat);
            // Any failure while deleting is swallowed, so callers cannot tell whether the
            // directory is gone.
            FileUtils2.delete(cacheDir);
        } catch (Exception ignore) {

        }
    }

}
