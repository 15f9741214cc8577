/*
 * Builds the on-disk locations for downloaded papers: file paths under the download directory, the
 * metadata path beside each PDF, and a numeric task id for each download.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PaperDownloadPaths {
    public static String pdfExtension = "pdf";
    public static String jsonExtension = "json";

    public static String getFilePath(int paperId, String category, String fileName) {
        return String.format("%s/%s/%s/%s", getDownloadDir(), paperId, category, fileName);
    }

    /**
     * The name, with slashes replaced, becomes the file name, and an empty name falls back to the
     * key. For dir d, key 7, name a/b and extension pdf, the result is d/7/a_b.pdf.
     */
    public static String buildFilePath(String dir, String key, String name, String extension) {
        String fileName = key;
        if (!TextUtils.isEmpty(name)) {
            fileName = name.replaceAll("/", "_");
        }
        return String.format("%s/%s/%s.%s", dir, key, fileName, extension);
    }

    public static String buildJsonPath(String pdfPath) {
        // For d/7/a_b.pdf the result is d/7/a_b.pdf.json.
        return String.format("%s.%s", pdfPath, jsonExtension);
    }

    // 任务 id：dir/path 的 MD5 十六进制串的 hashCode
    public static long hashPath(String dir, String path) {
        String uniqueString = dir + File.separator + path;
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(uniqueString.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 16 get a leading zero so every byte takes exactly two hex digits.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        // The 32-character hex string is reduced to its int hashCode and widened to long, so the
        // id has only 32 bits of range.
        return hex.toString().hashCode();
    }

    // 优先使用应用外部文件目录，不存在时拼出默认路径
    public static String getDownloadDir() {
        File extFilesDir = AppContext.getApp().getExternalFilesDir("gwy");
        // getExternalFilesDir can return null when external storage is unavailable; in that case
        // the app-specific path is built by hand.
        if (FileUtils2.isFileExists(extFilesDir)) {
            return extFilesDir.getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + AppContext.getApp().getPackageName() + "/files/gwy";
    }

}
