/*
 * Fetches an image with a GET call and decodes the body into a Bitmap, first clearing the shared
 * in-memory bitmap cache when the response reports a large content size.
 */
package com.vallenix.android.common.network.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ParamsProvider;
import com.vallenix.android.common.util.HttpUtils;
import unnamed.IoUtils;

import java.io.InputStream;

import org.apache.http.HttpResponse;

public abstract class AbsImageApi<F extends ParamsProvider> extends AbsGetApi<F, Bitmap> {

    protected AbsImageApi(String url, F form) {
        super(url, form);
    }

    @Override
    protected Bitmap decodeResponse(HttpResponse response) throws DecodeResponseException {
        InputStream is = null;
        try {
            is = HttpUtils.responseToStreamForImage(response);
            int size = HttpUtils.getContentSize(response);
            return decodeResponse(is, size);
        } catch (ApiException e) {
            throw new DecodeResponseException(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Subclasses may override this to decode differently; length comes from the response's
     * reported content size, not from counting bytes.
     */
    protected Bitmap decodeResponse(InputStream is, int length) {
        // 图片超过 4MB 时先清空内存中的图片缓存
        if (length > 4194304L) {
            FbDataSource.getInstance().bitmapCache().clear();
        }
        return BitmapFactory.decodeStream(is);
    }

}
