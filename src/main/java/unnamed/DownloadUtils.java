package unnamed;

import java.io.File;

/** Sizes of the older live room's episode downloads (the files under the episode's download folder). */
public class DownloadUtils {

    /** The bytes on disk of the episode's download; its folder must exist. */
    public static long getDownloadedBytes(int episodeId, String courseSet) throws DownloadSizeException {
        File dir = new File(DownloadPaths.getEpisodeDir(courseSet, episodeId));
        if (!dir.isDirectory()) {
            throw new DownloadSizeException("no download of episode " + episodeId);
        }
        return sizeOf(dir);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static String formatSize(long bytes) {
        return CommonUtils.formatSize(bytes);
    }
}
