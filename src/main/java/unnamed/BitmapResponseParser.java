/*
 * Turns an HTTP response body into a Bitmap for a SimpleApi request and maps the request lifecycle
 * onto three optional hooks. call runs onRequestStart before delegating to super.call, onSuccess
 * forwards the decoded bitmap to onBitmapLoaded, and onFinish calls onRequestEnd. Decoding buffers
 * the whole body, reads the image bounds first, and downsamples large images before the real
 * decode.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class BitmapResponseParser<F extends ParamsProvider> extends SimpleApi<F, Bitmap> {

    @Override
    public Bitmap parseResponse(Response response) throws IOException {
        return decodeBitmap(response);
    }

    protected BitmapResponseParser(String url, F paramsProvider) {
        super(url, paramsProvider);
    }

    /** Runs on the calling thread before the request starts. */
    public void onRequestStart() {
    }

    /** Runs on the main thread with the decoded bitmap. */
    protected void onBitmapLoaded(Bitmap bitmap) {
    }

    /** Runs on the main thread when the request ends, whatever its outcome. */
    public void onRequestEnd() {
    }

    @Override
    public void call(ClassRegistry owner) {
        onRequestStart();
        super.call(owner);
    }

    @Override
    protected void onSuccess(Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }

    @Override
    protected void onFinish() {
        onRequestEnd();
    }

    /**
     * Returns null for a missing response or body and for any IOException while reading; the
     * stream and buffer are closed in finally blocks either way.
     */
    protected Bitmap decodeBitmap(Response response) throws DecodeResponseException {
        if (response == null || response.body() == null) {
            return null;
        }

        try {
            InputStream is = response.body().byteStream();
            try {
                ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) > -1) {
                        outSteam.write(buffer, 0, len);
                    }
                    outSteam.flush();
                    Options options = new Options();
                    // A bounds-only pass fills outWidth, outHeight and outMimeType without
                    // allocating pixels, so the size check below costs no bitmap memory.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(outSteam.toByteArray(), 0, outSteam.toByteArray().length, options);
                    int imageSize = options.outWidth * options.outHeight;
                    String mimeType = options.outMimeType;

                    int maxbmpsize = 8294400;
                    int memsize = 2;
                    // The check assumes four bytes per pixel. Above the limit, the target pixel
                    // count is the limit divided by 2, or by 4 for PNG, and both sides are scaled
                    // by the square root of target over actual. For an 8000x6000 JPEG the target
                    // is 4147200 pixels, giving about 2351x1763 and a sample size of 2.
                    if (imageSize * 4 > maxbmpsize) {
                        StorageComponents.getInstance().getFileCache().clear();
                        if (mimeType.contains("png")) {
                            memsize = 4;
                        }
                        int finalSize = maxbmpsize / memsize;
                        double times = finalSize / (double) imageSize;

                        int w = (int) (Math.sqrt(times) * options.outWidth);
                        int h = (int) (Math.sqrt(times) * options.outHeight);

                        options.inSampleSize = calculateSampleSize(
                                options, w, h);

                        if (mimeType.contains("png")) {
                        } else {
                            // Non-PNG images decode as RGB_565 at two bytes per pixel; PNG keeps
                            // the default config, so its alpha channel survives.
                            options.inPreferredConfig = Config.RGB_565;
                        }
                    }

                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    Bitmap bmp = BitmapFactory.decodeByteArray(outSteam.toByteArray(), 0, outSteam.toByteArray().length, options);
                    return bmp;
                } finally {
                    outSteam.close();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starting at 1, doubles the sample size while half of each image side divided by it still
     * reaches the requested size. The result is the largest power of two that keeps both sides at
     * or above the request; images already within the request get 1.
     */
    private int calculateSampleSize(Options options, int reqWidth, int reqHeight) {
        int imgOptionWidth = options.outWidth;
        int imgOptionHeight = options.outHeight;
        int inSampleSize = 1;

        if (imgOptionWidth > reqWidth || imgOptionHeight > reqHeight) {
            final int halfWidth = imgOptionWidth / 2;
            final int halfHeight = imgOptionHeight / 2;

            while (halfWidth / inSampleSize >= reqWidth
                    && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize >= 1 ? inSampleSize : 1;
    }
}
