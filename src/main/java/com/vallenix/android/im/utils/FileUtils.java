/*
 * Builds file system paths for the chat module's cached images, videos and files, and creates
 * temporary files. The cache paths are fixed at class load from the storage directory given by
 * DeviceInfo2. Temporary files and getStoragePath use a second root that is chosen once at load
 * time: the app's external cache directory when external storage is mounted, otherwise its
 * internal files directory. It also checks files, creates directories and formats byte counts for
 * display.
 */
package com.vallenix.android.im.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import unnamed.AppRuntime;
import unnamed.DeviceInfo2;
import unnamed.FileUtils2;

public class FileUtils {

    public static enum FileType {
        IMG,
        AUDIO,
        VIDEO,
        FILE
    }

    /**
     * All directory constants are computed once when the class loads, so a later change of storage
     * location is not reflected.
     */
    private static final String imDir = DeviceInfo2.getInstance().getStorageDir() + "/im";
    public static final String CACHE_DIR = imDir + "/cache";
    public static final String FILE_DIR = CACHE_DIR + "/file";
    public static final String VIDEO_DIR = CACHE_DIR + "/video";
    public static final String IMAGE_DIR = CACHE_DIR + "/image";
    public static final String TMP_DIR = imDir + "/tmp";

    private static String rootDir = "/";
    /**
     * This is chosen once at class load. Storage mounted or unmounted afterwards does not move it.
     */
    private static File storageDir = !isExternalStorageMounted() ? AppRuntime.getInstance().getApplication().getFilesDir()
            : AppRuntime.getInstance().getApplication().getExternalCacheDir();

    public static File createTempFile(final FileType fileType) {
        try {
            // The prefix is the enum name, such as "IMG" or "AUDIO", which meets the
            // three-character minimum. A null suffix gives ".tmp". On an IOException the method
            // returns null.
            final File file = File.createTempFile(fileType.toString(), null, storageDir);
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getStoragePath(final String key) {
        // rootDir is "/", so the key "a.jpg" gives "<storageDir>/a.jpg".
        return storageDir.getAbsolutePath() + rootDir + key;
    }

    public static boolean isExternalStorageMounted() {
        boolean mounted = true;
        final String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            Log.e("FileUtil", "ExternalStorage not mounted");
            mounted = false;
        }

        return mounted;
    }

    public static String getImagePath(final String fileName) {
        return IMAGE_DIR + File.separator + fileName;
    }

    public static String getVideoPath(final String fileName) {
        return VIDEO_DIR + File.separator + fileName;
    }

    /**
     * The message id keeps equal file names apart: msgId "42" and fileName "a.pdf" give FILE_DIR +
     * "/42-a.pdf".
     */
    public static String getFilePath(final String msgId, final String fileName) {
        return FILE_DIR + File.separator + msgId + "-" + fileName;
    }

    public static boolean checkFile(final String path) {
        return FileUtils2.exists(path);
    }

    public static boolean ensureDir(final String dir) {
        File parent = new File(dir);
        // An existing path returns true at once. Otherwise the result comes from mkdirs, which
        // also creates missing parent directories.
        if (parent.exists()) {
            return true;
        } else {
            return parent.mkdirs();
        }
    }

    public static String formatFileSize(long size) {
        String formatSize;
        // The comparisons are strict, so exactly 1048576 bytes falls to the K branch as
        // "1024.00K", and 1536 gives "1.50K". The default locale may print a comma as the decimal
        // separator.
        if (size > 1024 * 1024 * 1024) {
            formatSize = String.format(Locale.getDefault(), "%.2fG", size * 1.0 / (1024 * 1024 * 1024));
        } else if (size > 1024 * 1024) {
            formatSize = String.format(Locale.getDefault(), "%.2fM", size * 1f / (1024 * 1024));
        } else {
            formatSize = String.format(Locale.getDefault(), "%.2fK", size * 1f / 1024);
        }
        return formatSize;
    }

}
