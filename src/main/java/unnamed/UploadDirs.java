/*
 * Returns the uploadImg folder path, ending in a slash, under the external cache directory, or
 * under the internal cache when the external one is null. The folder is created first if it is
 * absent.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class UploadDirs {
    public static String getUploadDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null){
            String sdCardPic = externalCacheDir.getAbsolutePath() + "/uploadImg/";
            ensureDir(sdCardPic);
            return sdCardPic;
        } else {
            String cachePic = context.getCacheDir().getAbsolutePath() + "/uploadImg/";
            ensureDir(cachePic);
            return cachePic;
        }
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
