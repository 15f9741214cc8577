/*
 * Builds material file locations: the download dir, user id and material_download, then sourceUrl,
 * and finally the episode id and material id with the pdf extension. It also holds an optional
 * static cleanup hook that runs only when called.
 */
package unnamed;

public class MaterialDownloadPaths {

    public static String materialFilePath(String sourceUrl, long episodeId, String materialId) {
        String format = "%s/%s/%s.%s";
        // Example: sourceUrl abc, episode 7 and material m1 give
        // <downloadDir>/<userId>/material_download/abc/7/m1.<pdfExtension>.
        return String.format(format, //format
                taskDir(sourceUrl), //taskDir
                episodeId, //episode id
                materialId, // material id
                PaperDownloadPaths.pdfExtension //extension
        );
    }

    /**
     * 提供文件目录
     */
    public static String taskDir(String sourceUrl) {
        return String.format("%s/%s", // format
                materialDownloadDir(), //parent dir
                sourceUrl);
    }

    /**
     * 讲义目录
     * 格式如下:
     * download dir/user id/material_download
     */
    public static String materialDownloadDir() {
        // The path includes the logged-in user id, so files saved for one user are not found under
        // another user.
        return String.format("%s/%s/material_download", PaperDownloadPaths.getDownloadDir(), UserSession.getInstance().getUserId());
    }

    @Deprecated
    public static String legacyDownloadDir() {
        return String.format("%s/%s/material_download", AppContext.getInstance().getExternalCacheDir(), UserSession.getInstance().getUserId());
    }

    @Deprecated
    private static Runnable cleanupHook;

    @Deprecated
    public static void setCleanupHook(Runnable hook) {
        cleanupHook = hook;
    }

    @Deprecated
    public static void runCleanupHook() {
        Runnable hook = cleanupHook;
        if (hook != null) {
            hook.run();
        }
    }
}
