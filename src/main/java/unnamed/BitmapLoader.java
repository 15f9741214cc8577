/*
 * Loads bitmaps by running an ImRequest for the URL, through a lazily created singleton that uses
 * double-checked locking on a volatile field. Request errors are logged with the request's tag.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class BitmapLoader extends AbstractImageLoader {

    private static volatile BitmapLoader instance;

    public static BitmapLoader getInstance() {
        if (instance == null) {
            synchronized (BitmapLoader.class) {
                if (instance == null) {
                    instance = new BitmapLoader();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap loadBitmap(String url, boolean pause) throws ApiException, RequestAbortedException {
        // With pause set, execute gets a null activity instead of the current one from AppRuntime.
        final FbActivity act = pause ? null : AppRuntime.getInstance().getActivity();
        return new ImRequest(url) {
            @Override
            public void onError(ApiException e) {
                ApeLog.logError(BitmapLoader.this, getTag(), e);
            }
        }.execute(act);
    }
}
