package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small files kept beside downloaded data: read one whole, or write (or append to) one.
 */
public class DownloadManager3 {
    /** The file's text, or null when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether the text was written; append adds it to the end of the file. */
    public static boolean writeFile(String path, String content, boolean append) {
        return write(path, content.getBytes(StandardCharsets.UTF_8), append);
    }

    /** Whether the bytes were written, in place of what the file held. */
    public static boolean write(String path, byte[] data) {
        return write(path, data, false);
    }

    private static boolean write(String path, byte[] data, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
