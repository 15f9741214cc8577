/*
 * Image load listener: the start hook defaults to a no-op, and the success callback receives the
 * Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    default void onImageLoadStart() {
    }

    void onImageLoadSuccess(Bitmap bitmap);
}
