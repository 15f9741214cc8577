/*
 * Decodes a barcode from a raw camera preview frame with ZXing, reading the luminance plane of the
 * YUV data over the whole frame.
 */
package unnamed;

import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class QrDecoder {

    private final MultiFormatReader reader;

    public QrDecoder(MultiFormatReader reader) {
        this.reader = reader;
    }

    public Result decode(byte[] data, int width, int height) {
        // The crop rectangle is the full frame (0, 0, width, height), and false means no
        // horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            Log.e(getClass().getSimpleName(), e.toString());
        } finally {
            // Runs on success and on failure alike, so reader state does not carry into the next
            // frame. A failed decode is logged and yields null.
            reader.reset();
        }
        return null;
    }
}
