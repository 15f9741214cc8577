/*
 * Bitmap helpers for downscaling, cropping a region and choosing a camera preview size.
 * scaleBitmap shrinks an image to a target width. cropBitmap re-encodes the bitmap as JPEG at
 * quality 100, decodes only the requested rectangle, and shrinks it to fit the maximum size.
 * chooseBestPreviewSize starts from the wider of the list's first and last sizes, then looks for a
 * lower exact-ratio size that is at least 2000 tall.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片处理类
 */
public class ImageUtils2 {

    /**
     * Scales the bitmap down to at most expectedWidth, keeping its aspect ratio.
     *
     * @param srcBmp original {@link Bitmap}
     */
    public static Bitmap scaleBitmap(final Bitmap srcBmp, final int expectedWidth) {
        int originalWidth = srcBmp.getWidth();
        int originalHeight = srcBmp.getHeight();
        // Resize the image if the originalWidth is beyond expectedWidth.
        float scale =
                (originalWidth > expectedWidth) ? (float) expectedWidth / originalWidth : 1.0f;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The true argument turns on filtering to smooth the scaled pixels.
        Bitmap newBmp =
                Bitmap.createBitmap(srcBmp, 0, 0, originalWidth, originalHeight, matrix, true);

        return newBmp;
    }

    public static Bitmap cropBitmap(RotatableBitmap rotatableBitmap,
                                    Rect bounds,
                                    int maxWidth,
                                    int maxHeight) {
        // This stays null after an IOException or OutOfMemoryError, so those cases return null.
        Bitmap returnedBitmap = null;

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // A null or recycled bitmap returns null before any encoding.
            if (rotatableBitmap.getBitmap() == null ||
                    rotatableBitmap.getBitmap().isRecycled()) {
                return null;
            } else {
                // BitmapRegionDecoder reads an encoded stream, so the pixels are round-tripped
                // through JPEG at quality 100 first.
                rotatableBitmap.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100,
                        byteArrayOutputStream);
            }

            BitmapRegionDecoder bitmapDecoder = BitmapRegionDecoder.newInstance(
                    new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), false);
            int width = bitmapDecoder.getWidth();
            int height = bitmapDecoder.getHeight();

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                returnedBitmap = bitmapDecoder.decodeRegion(bounds, options);

                // 裁剪的图片尺寸大于最大尺寸时做缩小
                if (returnedBitmap != null) {
                    // Each axis is scaled on its own, so the aspect ratio can change: an 800x400
                    // region with a 400x400 maximum scales by 0.5 and 1.0 and comes out 400x400.
                    if (bounds.width() > maxWidth || bounds.height() > maxHeight) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) maxWidth / (float) bounds.width(),
                                (float) maxHeight / (float) bounds.height());
                        returnedBitmap = Bitmap.createBitmap(returnedBitmap,
                                0, 0, returnedBitmap.getWidth(), returnedBitmap.getHeight(), matrix, true);
                    }
                }

                return returnedBitmap;

            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(
                        "Rectangle " + bounds + " is outside of the image ("
                                + width + "," + height + ")", e);
            } finally {
                // The decoder is recycled on every exit, including the normal return.
                bitmapDecoder.recycle();
            }
        } catch (IOException e) {
            ApeLog.logError("Error cropping image: " + e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            ApeLog.logError(
                    "OOM cropping image: " + e.getMessage(), e);
        }

        return returnedBitmap;
    }

    public static Camera.Size chooseBestPreviewSize(List<Camera.Size> previewSizes,
                                                    int minPreviewHeight,
                                                    double bestRatio) {
        // The starting size is the wider of the first and last entries, whatever order the list
        // has; an empty list throws.
        Camera.Size bestPreviewSize = previewSizes.get(0);
        if (previewSizes.get(previewSizes.size() - 1).width > bestPreviewSize.width) {
            bestPreviewSize = previewSizes.get(previewSizes.size() - 1);
        }
        for (Camera.Size tmpPreviewSize : previewSizes) {
            double currentRatio = (double) tmpPreviewSize.width / tmpPreviewSize.height;
            // The ratio must match exactly as a double; a candidate must also be at least 2000
            // tall, at least minPreviewHeight, and lower than the current best. The lowest such
            // height wins, and if none qualifies the starting size is returned.
            if (currentRatio == bestRatio &&
                    tmpPreviewSize.height >= 2000 &&
                    tmpPreviewSize.height >= minPreviewHeight &&
                    tmpPreviewSize.height < bestPreviewSize.height) {
                bestPreviewSize = tmpPreviewSize;
            }
        }
        return bestPreviewSize;
    }
}
