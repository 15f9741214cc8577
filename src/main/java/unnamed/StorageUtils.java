package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /** True when external storage is mounted for reading and writing. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableStorage() {
        final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Casting to long before multiplying avoids int overflow; 1,000,000 blocks of 4096 bytes
        // is 4,096,000,000.
        return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
    }

    /** The app's own folder on external storage; empty when there is none. */
    public static String getPrimaryDir() {
        File dir = isStorageAvailable() ? AppContext.getApp().getExternalFilesDir(null) : null;
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** The app's internal files folder, used when external storage has no folder for it. */
    public static String getFallbackDir() {
        return AppContext.getApp().getFilesDir().getAbsolutePath();
    }
}
