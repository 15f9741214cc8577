package unnamed;

import android.os.Environment;
import android.os.StatFs;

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
}
