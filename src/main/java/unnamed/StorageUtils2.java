package unnamed;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class StorageUtils2 {

    public static String formatSize(long size) {
        // The thresholds are strict, so exactly 1073741824 bytes prints "1024M".
        if (size > 1024 * 1024 * 1024) {
            return String.format("%.1fG", size * 1.0 / (1024 * 1024 * 1024));
        } else if (size > 1024 * 1024) {
            return String.format("%dM", size / (1024 * 1024));
        } else {
            // Sizes under 1 MiB are still shown in M, e.g. 524288 gives "0.50M".
            return String.format("%.2fM", size * 1.0f / (1024 * 1024));
        }
    }

    public static long getAvailableSize() {
        File file = DeviceInfo2.getInstance().getStorageDir();
        StatFs statFs = new StatFs(file.getPath());

        // retrieves the size of one block (in bytes)
        // retrieves the number of available (free) blocks, which are not reserved
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() :
                (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }
}
