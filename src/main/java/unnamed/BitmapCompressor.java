/*
 * Finds the highest JPEG quality, 0 to 100, whose compressed size fits a byte limit, compressing
 * in memory at each trial quality.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {

    public static int computeJpegQuality(Bitmap bitmap, long size) {
        // A null or empty bitmap, or a limit of zero or less, returns 100 without compressing.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || size <= 0) {
            return 100;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // test on highest quality
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        long testSize = baos.size();

        if (testSize <= size) {
            // ok. we can use highest quality
            return 100;
        }

        int minQuality = 0;
        int maxQuality = 100;
        int middleQuality = 0;

        // test on lowest quality
        baos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, minQuality, baos);
        testSize = baos.size();

        // Quality 0 must come out strictly under the limit; otherwise -1 means no quality fits.
        if (testSize >= size) {
            // oops, still very large...
            return -1;
        }

        // search optimal quality by binary search method
        while (minQuality < maxQuality) {
            // Rounding up avoids a stall: with min 99 and max 100 it tests 100, not 99 again. A
            // fitting trial raises min and a too-large one drops max below it, so min always holds
            // a quality known to fit.
            middleQuality = (minQuality + maxQuality + 1) / 2;

            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, middleQuality, baos);
            testSize = baos.size();

            if (testSize == size) {
                minQuality = middleQuality;
            } else if (testSize > size) {
                maxQuality = middleQuality - 1;
            } else {
                minQuality = middleQuality;
            }
        }

        baos.reset();

        return minQuality;
    }
}
