/*
 * Image loader that fetches each bitmap with a one-off request, attaching the current login
 * activity unless the caller asks to avoid login.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class ImageFetcher extends AbstractImageLoader {
    private static ImageFetcher instance;

    public static ImageFetcher getInstance() {
        if (instance == null) {
            synchronized (ImageFetcher.class) {
                if (instance == null) {
                    instance = new ImageFetcher();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap loadBitmap(String url, boolean avoidLogin) throws ApiException, RequestAbortedException {
        // A null activity is passed when avoidLogin is set, so the request gets no activity from
        // LoginManager.
        FbActivity activity = avoidLogin? null : LoginManager.getInstance().getActivity();
        // Anonymous subclass that logs each error together with the request URL.
        AbstractApiRequest request = new AbstractApiRequest(url) {
            @Override
            public void onError(ApiException e) {
                ApeLog.logError(ImageFetcher.this, getUrl(), e);
            }
        };
        // Returns the bitmap from syncCall; an ApiException or RequestAbortedException goes to the
        // caller.
        return request.syncCall(activity);
    }

}
