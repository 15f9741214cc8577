/*
 * Prepares a picked image for upload and returns a file path with a media type. Files up to 512
 * KiB, and GIFs up to 2 MiB, go out unchanged with a type taken from their extension. Larger ones
 * are decoded and re-encoded into one fixed cache file until it is at most 1024000 bytes, and JPEG
 * orientation is copied across. Each call that compresses overwrites that same file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;

public class MomentImageCompressor {

    private static final String cacheDir = BitmapCompressDir.getDir() + "/post_image";

    public static Pair<String, MediaType> compressIfNeeded(Image image) throws IOException {
        String mimeType = getMimeType(image.getPath());
        // An unknown extension falls back to image/jpeg.
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
        if (!needsCompression(image)) {
            return new Pair<>(image.getPath(), mediaType);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        File outputFile = new File(cacheDir);
        // The output format follows the source extension: png and webp keep their format, and
        // anything else becomes JPEG.
        CompressFormat format = getCompressFormat(image);
        int quality = 60;
        FileUtils2.getFileExtension(image.getPath());
        // Halve the quality until the file fits or JPEG quality reaches 0; a non-JPEG that still doesn't fit is retried as JPEG.
        while (true) {
            CompressFormat currentFormat = format;
            MediaType currentMediaType = getMediaType(currentFormat);
            FileOutputStream fos = new FileOutputStream(outputFile);
            bitmap.compress(currentFormat, quality, fos);
            fos.flush();
            fos.close();
            long length = outputFile.length();
            // Trace for a large PNG: quality goes 60, 30, 15, 7, 3; at 3 it switches to JPEG at
            // 60, which halves down to 1 and then 0, where it returns even if the file is still
            // above the limit.
            if (length > 1024000 && (quality > 0 || currentFormat != CompressFormat.JPEG)) {
                if (quality < 5 && length > 1024000 && currentFormat != CompressFormat.JPEG) {
                    format = CompressFormat.JPEG;
                    quality = 60;
                } else {
                    quality /= 2;
                    format = currentFormat;
                }
            } else {
                copyExifOrientation(image, outputFile.getAbsolutePath());
                return new Pair<>(outputFile.getAbsolutePath(), currentMediaType);
            }
        }
    }

    private static boolean needsCompression(Image image) {
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            return false;
        }
        long length = FileUtils2.getFileSize(image.getPath());
        // 512 * 1024 is 524288 bytes; files at or below this size are sent as they are.
        if (length <= (long) (512 * 1024)) {
            return false;
        }
        // A .gif is kept unless it exceeds 2048 * 1024 bytes, and the suffix check is
        // case-sensitive.
        return !image.getPath().endsWith(".gif") || length > (long) (2048 * 1024);
    }

    private static void copyExifOrientation(Image image, String targetPath) {
        // The check uses the source extension, so a PNG that was re-encoded as JPEG gets no
        // orientation copy.
        CompressFormat format = getCompressFormat(image);
        if (format != CompressFormat.JPEG) {
            return;
        }
        try {
            ExifInterface srcExif = new ExifInterface(image.getPath());
            ExifInterface targetExif = new ExifInterface(targetPath);
            int orientation = srcExif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            // Undefined and normal mean no rotation, so only a real rotation is copied.
            // Any failure is swallowed.
            if (orientation != ExifInterface.ORIENTATION_NORMAL && orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                targetExif.setAttribute("Orientation", srcExif.getAttribute("Orientation"));
            }
            // The target's attributes are saved even when no orientation was copied.
            targetExif.saveAttributes();
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the format that was actually written to the media type returned with the compressed
     * file.
     */
    private static MediaType getMediaType(CompressFormat format) {
        switch (format) {
            case WEBP:
                return MediaType.parse("image/webp");
            case PNG:
                return MediaType.parse("image/png");
            case JPEG:
            default:
                return MediaType.parse("image/jpeg");
        }
    }

    private static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        return ext != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
    }

    private static CompressFormat getCompressFormat(Image image) {
        String ext = FileUtils2.getFileExtension(image.getPath());
        if (TextUtils.equals("png", ext)) {
            return CompressFormat.PNG;
        }
        return TextUtils.equals("webp", ext) ? CompressFormat.WEBP : CompressFormat.JPEG;
    }
}
