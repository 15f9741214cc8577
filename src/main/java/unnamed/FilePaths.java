package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * Paths of files the app writes itself.
 */
public class FilePaths {

    /** A new, not yet used path for an image file (JPEG) in the app's cache, named by the time. */
    public static String newImageFilePath() {
        File dir = new File(AppContext.getContext().getCacheDir(), "image");
        dir.mkdirs();
        return String.format(Locale.US, "%s/%d.jpg", dir.getAbsolutePath(), System.nanoTime());
    }
}
