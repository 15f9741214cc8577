/*
 * Builds local storage paths for course materials as nested directories under the download
 * directory: user id, material key, material type, episode id, then the file. Example: key "k",
 * type "t", episode 42 and name "n" give "<download dir>/<user id>/k/t/42/n." followed by
 * PaperDownloadPaths.pdfExtension.
 */
package unnamed;

public class MaterialPaths {

    public static String buildFilePath(String materialKey, String materialType, long episodeId, String fileName) {
        return String.format(
          "%s/%s/%s.%s",
          buildMaterialPath(materialKey, materialType),
          episodeId,
          fileName,
          PaperDownloadPaths.pdfExtension);
    }

    public static String buildEpisodePath(String materialKey, String materialType, long episodeId) {
        return String.format("%s/%s", buildMaterialPath(materialKey, materialType), episodeId);
    }

    public static String buildMaterialPath(String materialKey, String materialType) {
        return String.format("%s/%s", buildBasePath(materialKey), materialType);
    }

    /**
     * Includes the current user id, so each signed-in user gets a separate tree.
     */
    public static String buildBasePath(String materialKey) {
        return String.format(
          "%s/%s/%s",
          PaperDownloadPaths.getDownloadDir(),
          UserSession.getInstance().getUserId(),
          materialKey
        );
    }

    @Deprecated
    private static Runnable cleanupTask;

    @Deprecated
    public static void runCleanup() {
        // Runs the stored task only when one is set.
        if (cleanupTask != null) {
            cleanupTask.run();
        }
    }
}
