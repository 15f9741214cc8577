/*
 * Prepares a picked image for upload and returns a file path with its MIME type. Files up to 512
 * KiB, and GIFs up to 2 MiB, are returned unchanged with a type guessed from the extension. Larger
 * files are decoded and re-encoded into one shared temporary file at falling quality until the
 * result is at most 1,024,000 bytes. needsCompression chooses between these two paths,
 * getCompressFormat and getMimeType pick the encoding and the type that is reported, and copyExif
 * carries the orientation tag over for JPEG-extension sources. Every compression overwrites the
 * same output file, so a returned temp path holds its content only until the next compression.
 */
package unnamed;

import android.graphics.Bitmap;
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

public class ImageCompressor {

    //压缩后图片的临时输出文件
    private static final String uploadDir = BitmapCompressDir.getDir() + "/post_image";

    /**
     * 直接返回一个路径数据
     */
    public static Pair<String, MediaType> compressImage(final Image image) throws IOException {

        final String mimeTypeT = getMimeTypeFromPath(image.getPath());
        // Paths with no known extension fall back to image/jpeg; this type is returned only when
        // no compression happens.
        final MediaType mediaType = MediaType.parse(TextUtils.isEmpty(mimeTypeT) ? "image/jpeg" : mimeTypeT);

        if (!needsCompression(image)) {
            return new Pair<>(image.getPath(), mediaType);
        }

        //先把图片读到内存里
        final Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        // decodeFile gives null for unreadable or unsupported files; throwing IOException lets
        // uploadImage2 skip the image like any other read failure.
        if (bitmap == null) {
            throw new IOException("Unable to decode image: " + image.getPath());
        }

        final File tempFile = new File(uploadDir);

        Bitmap.CompressFormat compressFormat = getCompressFormat(image);
        FileUtils2.getFileExtension(image.getPath());
        MediaType extractMimeType = null;

        //循环降低压缩质量，直到文件足够小
        for (int i = 60; true; ) {
            extractMimeType = getMimeType(compressFormat);
            final FileOutputStream boas = new FileOutputStream(tempFile);
            bitmap.compress(compressFormat, i, boas);//压缩写入临时文件
            boas.flush();
            boas.close();
            final long length = tempFile.length();
            // 1,024,000 bytes is the size target; reaching quality 0 returns whatever was written,
            // even if it is still too large.
            if (length <= 1024000L || i == 0) {
                // copyExif checks the source extension, not the current format, so a PNG or WEBP
                // that fell back to JPEG gets no orientation copy.
                copyExif(image, tempFile.getAbsolutePath());
                return new Pair<>(tempFile.getAbsolutePath(), extractMimeType);
            }
            // PNG ignores the quality argument of Bitmap.compress, so lowering quality cannot
            // shrink it. Once quality reaches 3 with the file still too large, a PNG or WEBP
            // source restarts at 60 as JPEG; the MIME type recomputed at the top of the loop then
            // reports image/jpeg.
            if (i < 5 && length > 1024000L && compressFormat != Bitmap.CompressFormat.JPEG) {
                //改用JPEG重新压缩
                compressFormat = Bitmap.CompressFormat.JPEG;
                i = 60;
                continue;
            }
            i = i / 2;//质量减半
        }
    }

    /**
     * 判断是否需要压缩图片
     */
    private static boolean needsCompression(Image image) {
        // An empty path counts as needing no compression, so compressImage returns the path
        // unchanged.
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            return false;
        }
        final long fileSize = FileUtils2.getFileSize(image.getPath());
        // 524288 bytes is 512 KiB; anything at or below it is uploaded as-is.
        if (fileSize <= 524288L) {
            return false;
        }

        // The suffix check is case-sensitive. Larger GIFs are decoded to a single still frame and
        // re-encoded as JPEG, because getCompressFormat maps gif to JPEG.
        if (image.getPath().endsWith(".gif") && fileSize <= 2097152L) {
            return false;
        }

        return true;
    }

    //把原图的方向信息复制到压缩后的图片
    private static void copyExif(Image image, String imageNewPath) {

        // The orientation is copied only for sources that getCompressFormat treats as JPEG,
        // meaning any extension other than png or webp.
        if (getCompressFormat(image) != Bitmap.CompressFormat.JPEG) {
            return;
        }
        try {
            final String originalImageFilePath = image.getPath();
            final ExifInterface origin = new ExifInterface(originalImageFilePath);
            final ExifInterface outputInterface = new ExifInterface(imageNewPath);
            final int orientation = origin.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Undefined and normal mean no rotation; any other orientation is copied to the output.
            if (orientation != ExifInterface.ORIENTATION_NORMAL && orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                //其中0或者1代表不需要旋转，其他的表示需要旋转
                final String orientationValue = origin.getAttribute(ExifInterface.TAG_ORIENTATION);
                outputInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientationValue);
            }
            // Rewrites the output file's EXIF block. Any failure here is swallowed, so the
            // compressed file is still returned without the tag.
            outputInterface.saveAttributes();
        }catch (Exception ignored) {
        }

    }

    private static MediaType getMimeType(Bitmap.CompressFormat compressFormat) {
        switch (compressFormat) {
            case JPEG:
                return MediaType.parse("image/jpeg");
            case PNG:
                return MediaType.parse("image/png");
            case WEBP:
                return MediaType.parse("image/webp");
            default:
                return MediaType.parse("image/jpeg");
        }
    }

    private static String getMimeTypeFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        if (ext != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return null;
    }

    /**
     * Exact string match on the extension; png and webp keep their own formats, and everything
     * else, including gif and jpg, is encoded as JPEG.
     */
    private static Bitmap.CompressFormat getCompressFormat(Image image) {
        final String ext = FileUtils2.getFileExtension(image.getPath());
        if (TextUtils.equals("png", ext)) {
            return Bitmap.CompressFormat.PNG;
        } else if (TextUtils.equals("webp", ext)) {
            return Bitmap.CompressFormat.WEBP;
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }
}
