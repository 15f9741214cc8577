/*
 * Draws the pen points of several pages into one combined bitmap and emits it after each stage.
 * When subscribed, it loads the cached bitmap for the key, then pages in and draws the remote
 * points of every page from one shared stored cursor, then draws each page's locally stored
 * points. The same bitmap instance is emitted each time. The bitmap and the highest server point
 * id reached are saved only when that id has advanced.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.smartpen.SmartpenApi;
import com.vallenix.android.smartpen.data.PointServerBean;
import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Response;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class MultiPageBitmapLoader {

    public static Observable<Bitmap> loadMultiPageBitmap(final List<PageSpec> pages, final String key, final BitmapPool bitmapProvider) {
        final AtomicBoolean cancel = new AtomicBoolean(false);
        final AtomicReference<Call> currentCall = new AtomicReference<>();
        final SmartpenApi api = SmartpenApi.getInstance();

        // No scheduler is applied here, so the blocking requests run on whatever thread
        // subscribes.
        return Observable.create(emitter -> {
            fetchMultiPagePoints(key, pages, bitmapProvider, cancel, api, currentCall, emitter);
        });
    }

    private static void fetchMultiPagePoints(String key, List<PageSpec> pages, BitmapPool bitmapProvider, AtomicBoolean cancel, SmartpenApi api, AtomicReference<Call> currentCall, ObservableEmitter<Bitmap> emitter) throws Exception {
        // load bitmap
        final String bitmapKey = String.format("multi-page-%s", key);
        Point bitmapSize = PointStrokeRenderer.createBitmapSize(pages);
        Bitmap bitmap;
        // Without a pool, a new ARGB_8888 bitmap is allocated.
        if (bitmapProvider != null) {
            bitmap = bitmapProvider.obtain(bitmapSize.x, bitmapSize.y);
        } else {
            bitmap = Bitmap.createBitmap(bitmapSize.x, bitmapSize.y, Bitmap.Config.ARGB_8888);
        }
        PointBitmapCache.loadBitmap(bitmapKey(bitmapKey), bitmap);
        // The first emission shows only the cached strokes.
        emitter.onNext(bitmap);

        // create renderer
        PointStrokeRenderer renderer = new PointStrokeRenderer(bitmap, pages);
        long lastServerPointId = loadLastServerPointId(bitmapKey);
        long originalServerPointId = lastServerPointId;
        // The saved cursor is shared by all pages, and maxServerPointId tracks the newest id
        // across them. Example: with a saved cursor of 500, page A reaching 900 and page B 700,
        // 900 is saved.
        long maxServerPointId = lastServerPointId;

        // fetch remote data
        for (PageSpec page : pages) {
            // Each page starts from the saved server point id; each request passes the last
            // server point id seen so far for this page.
            lastServerPointId = originalServerPointId;
            while (!cancel.get()) {
                Call<BaseRsp<List<PointServerBean>>> call = api.pointList(page.bookId, page.pageIndex, lastServerPointId, 1000);
                currentCall.set(call);
                Response<BaseRsp<List<PointServerBean>>> response = call.execute();
                List<PointServerBean> pointServerBeans = response.body().getDataWhenSuccess();
                if (CollectionUtils2.isNotEmpty(pointServerBeans)) {
                    lastServerPointId = pointServerBeans.get(pointServerBeans.size() - 1).serverPointId;
                    maxServerPointId = Math.max(maxServerPointId, lastServerPointId);
                    List<FbPointBean> pointBeans = PointDataConverter.toList(pointServerBeans);
                    renderer.render(pointBeans);
                }

                // A short or empty page ends this page's loop; a full 1000-point page leads to a
                // request for the next one.
                if (CollectionUtils2.isEmpty(pointServerBeans) || pointServerBeans.size() < 1000) {
                    break;
                }
            }
        }

        renderer.reset();
        emitter.onNext(bitmap);

        // draw local data
        for (PageSpec pageSpec : pages) {
            List syncRecords = PointSyncDao.queryPagePoints(pageSpec.pageId, pageSpec.pageType);
            if (CollectionUtils2.isNotEmpty(syncRecords)) {
                List<FbPointBean> unsyncedPointBeans = PointDataConverter.toList(syncRecords);
                renderer.render(unsyncedPointBeans);

                // Emitted after each page that has local points.
                emitter.onNext(bitmap);
                renderer.reset();
            }
        }

        // save state
        boolean fetchedRemotePoints = originalServerPointId != maxServerPointId;
        // If the save fails, the cursor is left as it was, so the next load fetches the same
        // remote range again.
        if (fetchedRemotePoints) {
            if (PointBitmapCache.saveBitmap(bitmapKey(bitmapKey), bitmap)) {
                saveLastServerPointId(bitmapKey, maxServerPointId);
            } else {
                String msg = String.format("SmartpenPointCache save bitmap fail");
                RemoteLogger.getInstance().log("error", "smartpen", null, msg);
                Log.e("smartpen", msg);
            }
        }

        emitter.onComplete();
    }

    /*package*/ static String bitmapKey(String key) {
        return String.format("%s-%s-pointBitmap", UserSession.getInstance().getUserId(), key);
    }

    public static long loadLastServerPointId(String key) {
        String value = DownloadManager3.readFile(indexFileName(key));
        // A missing or empty index file means there is no cursor and reads as 0; any other content
        // must parse as a long, or Long.valueOf throws.
        if (CollectionUtils2.isEmpty(value)) {
            return 0;
        }
        return Long.valueOf(value);
    }

    public static void saveLastServerPointId(String key, long serverPointId) {
        DownloadManager3.writeFile(indexFileName(key), serverPointId + "", false);
    }

    /**
     * Index files live under the bitmap cache root and include the user id, so cursors are kept
     * per user.
     */
    private static String indexFileName(String key) {
        return String.format("%s/%s-%s-index", PointBitmapCache.getRootDir(), UserSession.getInstance().getUserId(), key);
    }

}
