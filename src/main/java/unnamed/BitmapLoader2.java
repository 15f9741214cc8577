/*
 * Provides one shared image loader for the whole process, created lazily, whose loadBitmap fetches
 * a bitmap synchronously through an API request and logs request errors against the URL.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class BitmapLoader2 extends AbstractImageLoader {
    private static volatile BitmapLoader2 INSTANCE;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock make
     * racing threads share one instance.
     */
    public static BitmapLoader2 getInstance() {
        if (INSTANCE == null) {
            synchronized (BitmapLoader2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BitmapLoader2();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected Bitmap loadBitmap(String url, boolean isPreload)
            throws ApiException, RequestAbortedException {
        // A preload passes a null activity to syncCall, while any other load ties the request to
        // AppRuntime's current activity.
        FbActivity activity = isPreload ? null : AppRuntime.getInstance().getActivity();
        AbstractApiRequest request = new AbstractApiRequest(url) {
            @Override
            public void onError(ApiException exception) {
                ApeLog.logError(BitmapLoader2.this, getUrl(), exception);
            }
        };
        return request.syncCall(activity);
    }
}
