package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads bitmaps by url through the subclass's request and keeps them in a memory cache.
 */
public abstract class AbstractImageLoader {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Set<Integer> registeredDrawables = new HashSet<>();

    /** Fetches the bitmap; the flag is the subclass's own (preload, forced network, no login). */
    protected abstract Bitmap loadBitmap(String url, boolean flag) throws ApiException, RequestAbortedException;

    public void registerDrawable(int drawableRes) {
        registeredDrawables.add(drawableRes);
    }

    public Bitmap getCachedBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    /** The cached bitmap, scaled down to the given height when it is taller. */
    public Bitmap getCachedBitmap(String url, int maxHeight) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap == null || maxHeight <= 0 || bitmap.getHeight() <= maxHeight) {
            return bitmap;
        }
        int width = bitmap.getWidth() * maxHeight / bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, width, maxHeight, true);
    }

    public void saveBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public Bitmap loadBitmap(String url) throws ApiException, RequestAbortedException {
        return download(url, false, false);
    }

    /** Returns the cached bitmap unless forced, otherwise loads and caches it. */
    public Bitmap download(String url, boolean flag, boolean force) throws ApiException, RequestAbortedException {
        Bitmap bitmap = force ? null : getCachedBitmap(url);
        if (bitmap == null) {
            bitmap = loadBitmap(url, flag);
            saveBitmap(url, bitmap);
        }
        return bitmap;
    }

    public void clear() {
        cache.evictAll();
    }

    public interface LoadListener {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }
}
