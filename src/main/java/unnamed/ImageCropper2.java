/*
 * Prepares images for a crop screen and produces their results. compressFile and compressBitmap
 * downscale toward 1400×1400 before saveCompressed writes a JPEG to a new file, lowering quality
 * until it fits 500 KB or quality reaches 50. createHighlight places an initial crop box over the
 * centered 80% of the displayed image. cropBitmap applies the bitmap's rotation, re-encodes it in
 * memory and decodes only the crop rectangle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.vallenix.android.module.ocr.base.ui.crop.CropImageView;
import com.vallenix.android.module.ocr.base.ui.crop.HighlightView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageCropper2 {

    public static File compressFile(File file) {
        Bitmap bitmap = ImageUtils.getBitmap(file, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
        // Returns null when the file cannot be decoded, before any output file is created.
        if (null == bitmap) {
            return null;
        }
        return saveCompressed(bitmap);
    }

    public static File compressBitmap(Bitmap bitmap) {
        return saveCompressed(ImageUtils.compressBySampleSize(bitmap, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT));
    }

    /**
     * 将 bitmap 压缩为 JPEG 并写入文件
     *
     * @param bitmap 输入 bitmap
     * @return 输出压缩过后的文件
     */
    private static File saveCompressed(Bitmap bitmap) {
        // Starts at full quality and steps down by 5, so there are at most ten re-encodes (95 down
        // to 50). An image still above 500 KB at quality 50 is written anyway.
        int quality = 100;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 最大 500K
        long maxCompressLen = 500 * 1024L;
        while (baos.toByteArray().length > maxCompressLen && quality > 50) {
            // reset.
            baos.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        byte[] result = baos.toByteArray();
        File output = new File(FilePaths.newImageFilePath());
        FileIOUtils.writeFileFromBytesByStream(output, result);
        return output;
    }

    public static HighlightView createHighlight(CropImageView imageView, RotatableBitmap2 bitmap) {
        if (null == bitmap) {
            return null;
        }

        HighlightView highlightView = new HighlightView(imageView);
        // These minimums are set first because the crop-width check below reads them back.
        highlightView.setMinWidth(60);
        highlightView.setMinHeight(60);

        int width = bitmap.getDisplayWidth();
        int height = bitmap.getDisplayHeight();

        Rect imageRect = new Rect(0, 0, width, height);

        // 初始裁剪框四周空出一部分
        int cropWidth = 4 * width / 5;
        // Only the width is raised to the minimum, and only when the image is at least that wide.
        // A 70-wide image gives 56, which is raised to 60, placing x at 5.
        if (cropWidth < highlightView.getMinWidth() && width >= highlightView.getMinWidth()) {
            cropWidth = highlightView.getMinWidth();
        }

        int cropHeight = 4 * height / 5;
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

        highlightView.setup(imageView.getUnrotatedMatrix(), imageRect, cropRect);

        imageView.add(highlightView);
        imageView.invalidate();
        highlightView.setFocus(true);
        return highlightView;
    }

    private static final int MAX_IMAGE_WIDTH = 1400;
    private static final int MAX_IMAGE_HEIGHT = 1400;

    @Nullable
    public static Bitmap cropBitmap(HighlightView highlightView, RotatableBitmap2 rotatableBitmap) {
        // The crop rectangle is taken at scale 1, so its pixel size sets outputX and outputY.
        Rect cropRect = highlightView.getScaledCropRect(1f);

        int outputX = cropRect.width();
        int outputY = cropRect.height();

        Bitmap cropped = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A missing or recycled source returns null instead of being decoded.
            if (null == rotatableBitmap.getBitmap() || rotatableBitmap.getBitmap().isRecycled()) {
                return null;
            }

            Bitmap source = rotatableBitmap.getBitmap();
            // A non-zero rotation produces a new, filtered, rotated copy; otherwise the source
            // itself is encoded.
            Bitmap roatedCrop = rotatableBitmap.getRotation() != 0 ?
                    Bitmap.createBitmap(source,
                            0,
                            0,
                            source.getWidth(),
                            source.getHeight(),
                            rotatableBitmap.getRotateMatrix(),
                            true) :
                    source;
            // The full-quality JPEG in memory is what BitmapRegionDecoder reads. The temporary
            // rotated copy is recycled straight away, while the caller's source bitmap is left
            // alone.
            roatedCrop.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            if (roatedCrop != source) {
                roatedCrop.recycle();
            }

            ByteArrayInputStream in = new ByteArrayInputStream(baos.toByteArray());
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            // The decoded size is kept only for the error message below.
            int finalX = decoder.getWidth();
            int finalY = decoder.getHeight();

            try {
                // Only the crop rectangle is decoded, not the whole image.
                cropped = decoder.decodeRegion(cropRect, new BitmapFactory.Options());
                if (null != cropped
                        && (cropRect.width() > outputX || cropRect.height() > outputY)) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) outputX / cropRect.width(), (float) outputY / cropRect.height());
                    cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
                }
            } catch (IllegalArgumentException e) {
                // Rethrow with some extra information
                throw new IllegalArgumentException("Rectangle " + cropRect + " is outside of the image ("
                        + finalX + "," + finalY + ")", e);
            } finally {
                // The decoder is recycled on every path, including the rethrown exception.
                decoder.recycle();
            }

        } catch (IOException e) {
            // I/O errors and out-of-memory are logged and not thrown, so the caller gets null
            // unless a region was already decoded; IllegalArgumentException still propagates.
            ErrorLogger.logError("Error cropping image: " + e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            ErrorLogger.logError("OOM cropping image: " + e.getMessage(), e);
        }
        return cropped;
    }

}
