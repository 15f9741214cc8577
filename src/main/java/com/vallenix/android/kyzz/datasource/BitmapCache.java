package com.vallenix.android.kyzz.datasource;

import android.graphics.Bitmap;

import com.vallenix.android.common.misc.FbBitmapCache;
import com.vallenix.android.kyzz.api.GetImageApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

/**
 * The older app's bitmaps in memory by url. A bitmap missing here is downloaded, on the calling
 * thread, and kept.
 */
public class BitmapCache extends FbBitmapCache {

    private static BitmapCache me;

    private BitmapCache() {
    }

    public static synchronized BitmapCache getInstance() {
        if (me == null) {
            me = new BitmapCache();
        }
        return me;
    }

    public Bitmap getBitmapFromRemoteUrl(String url) throws ApiException, RequestAbortedException {
        return getBitmapFromRemoteUrl(url, false);
    }

    /**
     * The url's bitmap from the cache, else downloaded and cached. With strict, an answer that
     * holds no image is an error rather than a null bitmap.
     */
    public Bitmap getBitmapFromRemoteUrl(String url, boolean strict) throws ApiException, RequestAbortedException {
        Bitmap bitmap = getBitmapIfExist(url);
        if (bitmap == null) {
            bitmap = new GetImageApi(url) {
            }.syncCall(null);
            if (bitmap == null && strict) {
                throw new ApiException("no image at " + url);
            }
            put(url, bitmap);
        }
        return bitmap;
    }
}
