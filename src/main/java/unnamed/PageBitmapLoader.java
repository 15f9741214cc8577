/*
 * Builds the pen-stroke bitmap of one PDF page in stages and emits an immutable copy after each
 * stage. On the io scheduler, it loads the cached bitmap into a pooled, page-sized bitmap, then
 * pages in the remote points after the page's saved cursor and draws them, then draws the locally
 * stored points. The cache and cursor are saved only when the cursor has advanced, and the pooled
 * bitmap goes back to the pool at the end. Disposal stops the paging and cancels the request in
 * flight.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.vallenix.android.pdf.base.PdfViewer;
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

public class PageBitmapLoader {

    public static Observable<Bitmap> loadPageBitmap(final MuPdfLib.PdfRenderer viewer, final long bookId, final int pageIndex, final long pageId, final int pageType, final BitmapPool bitmapProvider) {
        final AtomicBoolean cancel = new AtomicBoolean(false);
        final AtomicReference<Call> currentCall = new AtomicReference<>();
        final SmartpenApi api = SmartpenApi.getInstance();

        return Observable.<Bitmap>create(emitter -> {
            fetchPagePoints(viewer, pageIndex, bitmapProvider, bookId, cancel, api, currentCall, pageId, pageType, emitter);
        }).doOnDispose(() -> {
            cancelFetch(cancel, currentCall);
        }).subscribeOn(IoScheduler.io());
    }

    private static void fetchPagePoints(MuPdfLib.PdfRenderer viewer, int pageIndex, BitmapPool bitmapProvider, long bookId, AtomicBoolean cancel, SmartpenApi api, AtomicReference<Call> currentCall, long pageId, int pageType, ObservableEmitter<Bitmap> emitter) throws Exception {
        // load bitmap
        PointF pageSize = PdfViewer.getPageSize(viewer, pageIndex);
        Bitmap bitmap = bitmapProvider.obtain((int) pageSize.x, (int) pageSize.y);
        StrokeRenderer renderer = new StrokeRenderer(bitmap);
        renderer.clearCanvas();

        // The cache key and the cursor file are both per user, book and page index.
        PointBitmapCache.loadBitmap(bitmapKey(bookId, pageIndex), bitmap);
        // Emitting copies means later drawing on the working bitmap does not change what
        // subscribers hold; this first copy shows only the cached strokes.
        emitter.onNext(bitmap.copy(bitmap.getConfig(), false));

        // The cursor comes from the index file and is 0 when none is stored.
        long lastServerPointId = loadLastServerPointId(bookId, pageIndex);
        long originalServerPointId = lastServerPointId;

        // fetch remote data
        while (!cancel.get()) {
            Call<BaseRsp<List<PointServerBean>>> call = api.pointList(bookId, pageIndex, lastServerPointId, 1000);
            currentCall.set(call);
            Response<BaseRsp<List<PointServerBean>>> response = call.execute();
            // A response without a body stops the paging; the cursor keeps the value reached so
            // far.
            if (response.body() == null) {
                break;
            }
            List<PointServerBean> pointServerBeans = response.body().getDataWhenSuccess();
            if (CollectionUtils2.isNotEmpty(pointServerBeans)) {
                // The new cursor is the last id of this page, and it is sent with the next
                // request.
                lastServerPointId = pointServerBeans.get(pointServerBeans.size() - 1).serverPointId;
            } else {
                break;
            }

            List<FbPointBean> pointBeans = PointDataConverter.toList(pointServerBeans);
            renderer.drawPoints(pointBeans);

            // Example: pages of 1000 and then 300 points take two requests, and the 300-point page
            // ends the loop.
            if (CollectionUtils2.isEmpty(pointServerBeans) || pointServerBeans.size() < 1000) {
                break;
            }
        }

        renderer.reset();
        // The second copy holds the cached strokes plus the remote ones.
        emitter.onNext(bitmap.copy(bitmap.getConfig(), false));

        // draw local data
        List syncRecords = PointSyncDao.queryPagePoints(pageId, pageType);
        if (CollectionUtils2.isNotEmpty(syncRecords)) {
            List<FbPointBean> unsyncedPointBeans = PointDataConverter.toList(syncRecords);
            renderer.drawPoints(unsyncedPointBeans);

            // Emitted only when there are local points.
            emitter.onNext(bitmap.copy(bitmap.getConfig(), false));

            renderer.reset();
        }

        // save state
        boolean fetchedRemotePoints = originalServerPointId != lastServerPointId;
        if (fetchedRemotePoints) {
            if (PointBitmapCache.saveBitmap(bitmapKey(bookId, pageIndex), bitmap)) {
                saveLastServerPointId(bookId, pageIndex, lastServerPointId);
            } else {
                String msg = String.format("SmartpenPointCache save bitmap fail");
                RemoteLogger.getInstance().log("error", "smartpen", null, msg);
                Log.e("smartpen", msg);
            }
        }

        // release resources
        if (bitmap != null) {
            // The pool gets the bitmap back only on this normal path; subscribers have already
            // received copies of it.
            bitmapProvider.release(bitmap);
        }
        emitter.onComplete();
    }

    /**
     * The flag stops the loop at its next check, and cancelling the stored call makes a blocked
     * execute() throw.
     */
    private static void cancelFetch(AtomicBoolean cancel, AtomicReference<Call> currentCall) throws Exception {
        cancel.set(true);
        if (currentCall.get() != null) {
            Call apiCall = currentCall.get();
            apiCall.cancel();
        }
    }

    /*package*/ static String bitmapKey(long bookId, int pageIndex) {
        return String.format("%s-%s-%s-pointBitmap", UserSession.getInstance().getUserId(), bookId, pageIndex);
    }

    public static long loadLastServerPointId(long bookId, int pageIndex) {
        String value = DownloadManager3.readFile(indexFileName(bookId, pageIndex));
        if (CollectionUtils2.isEmpty(value)) {
            return 0;
        }
        return Long.valueOf(value);
    }

    public static void saveLastServerPointId(long bookId, int pageIndex, long serverPointId) {
        DownloadManager3.writeFile(indexFileName(bookId, pageIndex), serverPointId + "", false);
    }

    // clear
    public static void createPaint() {
        // Removes exactly one preference entry, under this fixed key; the index files read by
        // loadLastServerPointId are not touched.
        LocalStorage.getInstance().getPreferences().remove("lastServerPointId-");
    }

    /**
     * One index file per user, book and page index, under the cache root.
     */
    private static String indexFileName(long bookId, int pageIndex) {
        return String.format("%s/%s-%s-%s-index", PointBitmapCache.getRootDir(), UserSession.getInstance().getUserId(), bookId, pageIndex);
    }

}
