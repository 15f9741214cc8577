package unnamed;

import java.io.File;

/** File checks, sizes, directory making and deletion by path or file. */
public class FileUtils2 {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(File file) {
        return exists(file);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDirectory(file);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** The file's size in bytes; 0 when it is absent. */
    public static long getFileLength(File file) {
        return file == null ? 0 : file.length();
    }

    /** Makes the directory, with its parents, when it does not exist yet. */
    public static void mkdirIfNeed(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Makes the directory the path's file goes in, when it does not exist yet. */
    public static void ensureParentDir(String path) {
        mkdirIfNeed(new File(path).getParentFile());
    }

    /** The extension of the path's file name without the dot, or "" when it has none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The file's length in bytes, or 0 when there is no such file. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Copies the file's bytes to dest (replacing it); false when either side fails. */
    public static boolean copy(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        mkdirIfNeed(dest.getParentFile());
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's length in bytes; 0 when there is no such file. */
    public static long length(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /** A file that exists and holds at least one byte. */
    public static boolean hasContent(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** Moves the file at path to newPath. */
    public static boolean rename(String path, String newPath) {
        return path != null && newPath != null && new File(path).renameTo(new File(newPath));
    }

    /** Renames the file within its folder. */
    public static boolean rename(File file, String newName) {
        return file != null && newName != null && file.renameTo(new File(file.getParentFile(), newName));
    }

    /** A file that exists, is a plain file and holds at least one byte. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** Makes the directory and its parents; true when it exists afterwards. */
    public static boolean createDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }
}
