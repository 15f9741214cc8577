/*
 * Returns the path of a bitmap_compress folder under the device storage directory, creating the
 * folder if needed on each call.
 */
package unnamed;

import java.io.File;

/**
 * bitmap压缩的存放文件夹
 */
public class BitmapCompressDir {
    public static String getDir() {
        return ensureDir(DeviceInfo2.getInstance()
                                    .getStorageDir() + "/bitmap_compress");
    }

    private static String ensureDir(String dirPath) {
        File dir = new File(dirPath);
        FileOpenUtils.ensureDir(dir);
        return dirPath;
    }
}
