package unnamed;

import java.io.File;

/**
 * Paths for files handed from one screen to the next (a cropped photo, say): a new name in the app's
 * cache folder each call.
 */
public class TempFileHelper {

    public static String generatePath() {
        File dir = new File(AppRuntime.getInstance().getApplication().getCacheDir(), "temp");
        return new File(dir, "temp_" + System.nanoTime()).getAbsolutePath();
    }
}
