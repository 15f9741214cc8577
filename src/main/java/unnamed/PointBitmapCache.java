/*
 * Stores rendered point bitmaps as PNG files named by id in an app-specific "smartpen" directory
 * on external storage, and loads them back. loadBitmap and saveBitmap build the same path through
 * getBitmapPath. migratePointRepoAsync runs a versioned, per-user migration on a new thread.
 * Moving from version 1 to 2 deletes the whole directory, and version 2 is then recorded so the
 * deletion happens once per user.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PointBitmapCache {
    public static void migratePointRepoAsync() {
        new Thread(PointBitmapCache::migratePointRepo).start();
    }

    private static void migratePointRepo() {
        // The class lock keeps two concurrent migrations from interleaving their read, delete and
        // write.
        synchronized (PointBitmapCache.class) {
            // The user id in the key makes each user migrate separately. The default of 1 means a
            // user with no stored version gets the directory wiped.
            String key = String.format("%s-%s", "point.repo.version", UserSession.getInstance().getUserId());
            int localVersion = PreferenceUtils.getValue("smartpen.common", key, 1);
            // Each step from the stored version up to 2 runs in order. At 2 or higher the loop is
            // skipped, and the value is still written as 2.
            for (int version = localVersion; version < 2; version++) {
                if (version == 1) {
                    FileUtils2.deleteDirectory(new File(getRootDir()));
                }
            }
            PreferenceUtils.putValue("smartpen.common", key, 2);
        }
    }

    /**
     * Returns null when no file exists for the id. With inBitmap, decoding reuses that bitmap's
     * memory, which BitmapFactory only allows for a compatible bitmap.
     */
    public static Bitmap loadBitmap(String id, Bitmap inBitmap) {
        String path = getBitmapPath(id);
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = null;
        if (inBitmap != null) {
            options = new BitmapFactory.Options();
            options.inBitmap = inBitmap;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean saveBitmap(String id, Bitmap bitmap) {
        FileUtils2.mkdirIfNeed(new File(getRootDir()));
        String path = getBitmapPath(id);
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // This closes the stream on the failure and exception paths. On success it was already
            // closed above.
            if (fos != null) {
                IoUtils.closeQuietly(fos);
            }
        }
    }

    private static String getBitmapPath(String id) {
        return getRootDir() + "/" + id + ".png";
    }

    public static String getRootDir() {
        return getStorageDir("smartpen");
    }

    /**
     * When FileUtils2.exists rejects the returned directory, the same app-specific path under external
     * storage is built by hand.
     */
    private static String getStorageDir(String name) {
        File dir = AppContext.getInstance().getExternalFilesDir(name);
        if (FileUtils2.exists(dir)) {
            return dir.getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppContext.getInstance().getPackageName() + "/files/" + name;
    }
}
