/*
 * Keeps free ARGB_8888 bitmaps of one fixed size and creates a new one whenever none is free.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.core.util.Pools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SizedBitmapPool implements Pools.Pool {
    List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();
    Object lock = new Object();

    private int width;
    private int height;

    /**
     * The Pools.Pool methods forward to the typed methods below.
     */
    @Override
    public Object acquire() {
        return acquireBitmap();
    }

    @Override
    public boolean release(Object obj) {
        return release((Bitmap) obj);
    }

    public SizedBitmapPool(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Takes the first free bitmap out of the list under the lock. A new bitmap is created outside
     * the lock.
     */
    public Bitmap acquireBitmap() {
        Bitmap bitmap = null;
        synchronized (lock) {
            if (bitmaps.size() > 0) {
                bitmap = bitmaps.get(0);
            }
            if (bitmap != null) {
                bitmaps.remove(bitmap);
            }
        }
        return bitmap == null ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) :
                bitmap;
    }

    /**
     * A bitmap already in the list is not added a second time, so it can't be handed out twice.
     * The size isn't checked, and the result is always true.
     */
    public boolean release(Bitmap bitmap) {
        if (!bitmaps.contains(bitmap)) {
            bitmaps.add(bitmap);
        }
        return true;
    }

    public void clear() {
        bitmaps.clear();
    }
}
