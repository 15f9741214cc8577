/*
 * Hands out reusable bitmaps grouped by exact size, with one SizedBitmapPool per width and height
 * stored under a key such as "1080x1920". obtain finds or creates the pool for a size and takes a
 * bitmap from it. release routes a bitmap back by its own dimensions, and clear empties every pool
 * and drops them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapPool {
    Map<String, SizedBitmapPool> pools = new ConcurrentHashMap<>();
    Object lock = new Object();

    public Bitmap obtain(int width, int height) {
        // A zero width or height is logged remotely and answered with null instead of a bitmap.
        if (width == 0 || height == 0) {
            RemoteLogger.getInstance().logWithModule("error", "Pdf", null,
                    String.format("Illegal size width:%s height:%s", width, height));
            return null;
        }
        String key = sizeKey(width, height);
        SizedBitmapPool pool;
        synchronized (lock) {
            pool = pools.get(key);
        }
        if (pool == null) {
            pool = new SizedBitmapPool(width, height);
            pools.put(key, pool);
        }
        return pool.acquireBitmap();
    }

    public void release(Bitmap bitmap) {
        SizedBitmapPool pool;
        synchronized (lock) {
            pool = pools.get(sizeKey(bitmap.getWidth(), bitmap.getHeight()));
        }
        // No pool exists for this size, for example after clear, so the bitmap is logged and not
        // kept.
        if (pool == null) {
            String message = String.format("%s release empty BitmapPool, bitmap:%s, w:%s, h:%s",
                    BitmapPool.class.getSimpleName(),
                    bitmap.hashCode(),
                    bitmap.getWidth(), bitmap.getHeight());
            Log.e("Pdf", message);
            RemoteLogger.getInstance().log("error", null, message);
            return;
        }
        pool.release(bitmap);
    }

    public void clear() {
        synchronized (lock) {
            for (SizedBitmapPool pool : pools.values()) {
                pool.clear();
            }
            pools.clear();
        }
    }

    private static String sizeKey(int width, int height) {
        return String.format("%sx%s", width, height);
    }
}
