/*
 * Stores bitmaps as PNG files in a user-scoped "image" cache directory, with one file per URL
 * named by the URL's hash code. load reads the cached file on a new thread, falls back to
 * downloading through BitmapLoader2 and saving the result, then reports on the main thread.
 * trimCache deletes the oldest files once the total size passes maxSize.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.vallenix.android.common.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import io.reactivex.Observable;

public class BitmapCache extends CacheDirectory {

    /**
     * Fixed once at class load: 100 MB if external storage was mounted then, otherwise 20 MB; it
     * does not follow later mount changes.
     */
    public static long maxSize;

    static {
        if (DeviceInfo2.getInstance()
                       .isExternalStorageMounted()) {
            maxSize = 100 * 1024 * 1024;
        } else {
            maxSize = 20 * 1024 * 1024;
        }
    }

    public Bitmap loadBitmap(String url, int resourceId) {
        File file = getFile(url);
        return ImageUtils.decodeBitmap(Uri.fromFile(file), resourceId);
    }

    public File saveBitmap(String url, Bitmap bitmap) throws IOException {
        File file = getDir();
        return writeBitmap(file, url, bitmap);
    }

    /**
     * Gives the bitmap to the listener on the main thread: from this cache's file when there is
     * one, otherwise loaded through BitmapLoader2 (flag as its preload flag) and saved here.
     */
    public void load(String url, boolean flag, AbstractImageLoader.LoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                File file = getFile(url);
                // A file that exists but fails to decode gives null and falls through to a
                // download.
                bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
                if (bitmap == null) {
                    bitmap = BitmapLoader2.getInstance().download(url, flag, false);
                    if (bitmap != null) {
                        // If saving throws, the exception is caught below, but bitmap is already
                        // set, so the listener still gets onSuccess.
                        saveBitmap(url, bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied to an effectively final local so the main-thread lambda can capture it.
            Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure();
                }
            });
        }).start();
    }

    /** Deletes every cached file. */
    public void clear() {
        File[] files = getDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public File getFile(String url) {
        return new File(getDir(), toFileName(url));
    }

    private File writeBitmap(File dir, String url, Bitmap bitmap) throws IOException {
        String fileName = toFileName(url);
        File file = new File(dir, fileName);
        // Deleting first replaces any earlier bitmap with the same name before ensureFile
        // recreates the file.
        file.delete();
        FileOpenUtils.ensureFile(file);
        FileOutputStream fos = new FileOutputStream(file);
        // PNG is lossless, so Android ignores the quality argument of 90.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        fos.close();
        return file;
    }

    private String toFileName(String url) {
        // Example: a hash code of -42 gives "-42.png"; widening to long does not change the
        // digits.
        return String.valueOf((long) url.hashCode()) + ".png";
    }

    // 缓存超出上限时，从最早修改的文件开始删除
    public void trimCache() {
        File[] files = getDir().listFiles();
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Example: with maxSize 20 MB and three 8 MB files (24 MB), only the oldest is deleted,
        // leaving 16 MB.
        if (size > maxSize) {
            ApeLog.logDebug(this, "image cache size = " + size);
            Set<File> fileSet = new TreeSet<>(fileAgeComparator);
            for (File f : files) {
                fileSet.add(f);
            }
            while (fileSet.size() > 0 && size > maxSize) {
                // Removes only the first, oldest file per pass; the break returns to the while
                // test, so deletion stops as soon as size is within maxSize.
                for (Iterator<File> iterator = fileSet.iterator(); iterator.hasNext(); ) {
                    File file = iterator.next();
                    size -= file.length();
                    iterator.remove();
                    file.delete();
                    ApeLog.logDebug(this, "delete image : " + file);
                    break;
                }
            }
        }
    }

    @Override
    protected String getDirName() {
        return "image";
    }

    @Override
    protected boolean isUserScoped() {
        return true;
    }

    private static Comparator<File> fileAgeComparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            return compareFiles(lhs, rhs);
        }

        public int compareFiles(File lhs, File rhs) {
            // Never returns 0, so files with equal modification times are both kept; a TreeSet
            // drops any element that compares equal to one already present.
            return lhs.lastModified() < rhs.lastModified() ? -1 : 1;
        }
    };
}
