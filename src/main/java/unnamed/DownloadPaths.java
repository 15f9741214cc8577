/*
 * Builds every download path from one root, <downloads dir>/<user
 * id>/episode_download/<course>/<episode>/<data version>/<name>, so each user id gets its own
 * tree.
 */
package unnamed;

/**
 * APP内下载文件的路径获取和管理器
 */
public class DownloadPaths {

    // 元数据文件后缀
    public static String META_SUFFIX = "meta";

    /** 获取该分集元数据的文件路径 */
    static String getMetaFile(String courseId, long episodeId) {
        // For course "c1" and episode 42 this gives <root>/c1/42/42.meta, beside the version
        // directories.
        return String.format("%s/%s.%s", getEpisodeDir(courseId, episodeId), episodeId, META_SUFFIX);
    }

    /** 获取该分集以 PaperDownloadPaths 后缀命名的文件路径 */
    static String getMediaFile(String courseId, long episodeId) {
        // Same directory and base name as the meta file, with the PaperDownloadPaths extension, for
        // example <root>/c1/42/42.<ext>.
        return String.format("%s/%s.%s", getEpisodeDir(courseId, episodeId), episodeId, PaperDownloadPaths.jsonExtension);
    }

    /** 获取该分集、指定分集版本、指定格式的版本保存路径 */
    public static String getVersionDir(String courseId, long episodeId, int dataVersion, int mediaFormat) {
        // Episode 42, version 3 and format 2 give <root>/c1/42/3/42_2, and MediaCacheFactory puts
        // mediaCache_2 in the same version directory.
        return getSubPath(courseId, episodeId, dataVersion, String.format("%s_%s", episodeId, mediaFormat));
    }

    public static String getSubPath(String courseId, long episodeId, int dataVersion, String name) {
        return String.format("%s/%s", getVersionRoot(courseId, episodeId, dataVersion), name);
    }

    /**
     * keynote_<format> and <name>_<format> sit beside the media file in the same version
     * directory.
     */
    public static String getKeynotePath(String courseId, long episodeId, int dataVersion, int mediaFormat) {
        return getSubPath(courseId, episodeId, dataVersion, String.format("keynote_%s", mediaFormat));
    }

    public static String getNamedPath(String courseId, long episodeId, int dataVersion, String name, int mediaFormat) {
        return getSubPath(courseId, episodeId, dataVersion, String.format("%s_%s", name, mediaFormat));
    }

    /** 获取该分集的指定分集版本的保存路径 */
    private static String getVersionRoot(String courseId, long episodeId, int dataVersion) {
        return String.format("%s/%s", getEpisodeDir(courseId, episodeId), dataVersion);
    }

    /** 获取该分集保存目录 */
    public static String getEpisodeDir(String courseId, long episodeId) {
        return String.format("%s/%s", getCourseDir(courseId), episodeId);
    }

    /** 获取课程目录 */
    public static String getCourseDir(String courseId) {
        // The path follows the signed-in user through getDownloadRoot, so paths built before and
        // after a user change differ.
        return String.format("%s/%s", getDownloadRoot(), courseId);
    }

    /** 获取下载根目录 */
    public static String getDownloadRoot() {
        // APP内文件路径
        return String.format("%s/%s/episode_download",
                PaperDownloadPaths.getDownloadDir(), UserSession.getInstance().getUserId());
    }

    /** 获取旧版本的根目录 */
    @Deprecated
    public static String getLegacyRoot() {
        // APP内文件缓存路径
        return String.format("%s/%s/episode_download",
                AppContext.getInstance().getExternalCacheDir(), UserSession.getInstance().getUserId());
    }

}
