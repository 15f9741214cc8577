/*
 * Helpers for files and folders built on java.io.File. Parent folders are made before a file is
 * created or written, deletion recurses through folders, and opening sends a view intent whose
 * MIME type comes from the file's extension. ensureDir, createDirectory and ensureFile leave a
 * target that already exists as it is.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files and folders: makes, deletes and writes them, and opens a file in the app that views its type.
 */
public class FileOpenUtils {

    public static void ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void createDirectory(File dir) {
        ensureDir(dir);
    }

    public static void ensureFile(File file) throws IOException {
        File parent = file.getParentFile();
        // A bare file name has no parent, so only the file itself is created.
        if (parent != null) {
            ensureDir(parent);
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only folders loop; children go first because a
        // folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(File file) {
        if (file != null && file.isFile()) {
            file.delete();
        }
    }

    public static void writeToFile(File file, String text) throws IOException {
        ensureFile(file);
        // The stream truncates existing content, so the text replaces the file rather than being
        // appended.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void openFile(Context context, File file) {
        String name = file.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void open(Context context, File file) {
        openFile(context, file);
    }
}
