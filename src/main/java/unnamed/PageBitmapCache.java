/*
 * Serves page bitmaps from one LruCache shared by two paths. requestPage takes a single page from
 * the cache or renders it on the IO scheduler and delivers it on the main thread. loadPages
 * renders a whole clamped range inside one observable and returns it as a list. Both paths size
 * bitmaps through scaleToScreen and cache what they render.
 */
package unnamed;

import io.reactivex.functions.Function;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

/**
 * Renders pages of a MuPdfLib.PdfRenderer into bitmaps scaled to the screen height, and keeps recently
 * used pages in memory.
 */
public class PageBitmapCache {

    /**
     * Holds at most 20 bitmaps keyed by page index; with the default sizeOf each entry counts as
     * one, whatever its pixel size.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(20);

    /**
     * May be null, in which case getPageCount returns 0 and requestPage emits null for every
     * non-negative index.
     */
    private MuPdfLib.PdfRenderer source;
    private Context context;

    public PageBitmapCache(Context context, MuPdfLib.PdfRenderer source) {
        this.context = context;
        this.source = source;
    }

    public void requestPage(int pageIdx, Observer<Bitmap> consumer) {

        // An index past the last page emits a single null and returns without onSubscribe or
        // onComplete; negative indices are not rejected here.
        if(pageIdx > getPageCount() - 1) {
            consumer.onNext(null);
            return;
        }

        Bitmap bitmap = bitmapCache.get(pageIdx);

        // A cache hit is delivered synchronously on the caller's thread, again without onComplete.
        if (bitmap != null) {
            consumer.onNext(bitmap);
        }else {
            // A miss renders on IO and delivers on main. A failure becomes onNext(null) followed
            // by onComplete, so the consumer never sees onError; the fourth argument forwards the
            // subscription's disposable through onSubscribe.
            Observable.just(pageIdx).flatMap(this::renderPage)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(page -> consumer.onNext((Bitmap) page), e -> {
                        consumer.onNext(null);
                        consumer.onComplete();
                    }, consumer::onComplete, disposable -> consumer.onSubscribe((Disposable) disposable));
        }
    }

    /**
     * A failed render is logged and emitted as an error, which requestPage delivers as a null item.
     */
    private ObservableSource renderPage(Integer pageIdx) throws Exception {
        // The cache write happens on the IO thread; Android's LruCache synchronizes its own
        // access.
        try {
            PointF size = scaleToScreen(source.getPageSize(pageIdx));
            Bitmap bitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
            source.renderPage(pageIdx, bitmap);
            bitmapCache.put(pageIdx, bitmap);

            return Observable.just(bitmap);
        } catch(Exception e) {
            VideoStatisticsLogger.logPdfBitmapFailure(e.getMessage());
            return Observable.error(e);
        }
    }

    public Observable<List<Bitmap>> loadPages(int pageIdxBegin,int pageIdxEnd) {
        // Only the end is clamped to the last page: with 20 pages, loadPages(18, 25) covers
        // 18..19. When begin exceeds the clamped end, the list is empty.
        return Observable.just(new int[]{pageIdxBegin,
                pageIdxEnd > getPageCount() - 1 ? getPageCount() - 1 : pageIdxEnd})
                .flatMap(new Function<int[], ObservableSource<List<Bitmap>>>() {
                    @Override
                    public ObservableSource apply(int[] params) throws Exception {

                        return loadRange(params);
                    }

                    public ObservableSource<List<Bitmap>> loadRange(int[] params) {
                        List<Bitmap> bmpList = new ArrayList<>();
                        // The range is inclusive and rendered sequentially on whatever scheduler
                        // subscribes, since no subscribeOn is applied here.
                        for (int i = params[0]; i <= params[1]; ++i) {
                        Bitmap bitmap = bitmapCache.get(i);
                        if (bitmap != null) {
                            bmpList.add(bitmap);
                        } else {
                            try {
                                PointF size = scaleToScreen(source.getPageSize(i));
                                bitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                                source.renderPage(i, bitmap);
                                bitmapCache.put(i, bitmap);
                                bmpList.add(bitmap);
                            } catch (Exception e) {
                                VideoStatisticsLogger.logPdfBitmapFailure(e.getMessage());
                                // A failed page adds null, so list index i still holds page begin
                                // + i.
                                bmpList.add(null);
                            }
                        }
                    }

                    return Observable.just(bmpList);
            }});

    }

    public int getPageCount() {
        if (source != null) {
            return source.getPageCount();
        }

        return 0;
    }

    private PointF scaleToScreen(PointF size) {
        // The target height is the screen height capped at 1080 pixels.
        int screenHeight = Math.min(context.getResources().getDisplayMetrics().heightPixels, 1080);
        if (size.y < screenHeight) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            if(memoryInfo.totalMem < Integer.MIN_VALUE) {
                return size;
            }
        }

        // On this path the page is scaled so its height equals the target and its aspect ratio is
        // kept: a 600x800 page on a 2000-pixel-tall screen gets rate 1080/800 = 1.35 and becomes
        // 810x1080.
        float scaleRate = screenHeight / size.y;
        return new PointF(size.x * scaleRate,
                screenHeight);
    }
}
