/*
 * Draws a page thumbnail into one pooled bitmap and keeps it updated with pen strokes for that
 * page. render cancels earlier work and the earlier page listener, then renderPage draws the PDF
 * page and draws each image from PageBitmapLoader over it, emitting the bitmap after each step.
 * When that stream completes, a listener is registered with BookViewModel so incoming stroke
 * points are drawn by StrokeRenderer onto the same bitmap and delivered again on the main thread.
 * release undoes all of this and returns the bitmap to bitmapPool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.smartpen.data.Book;
import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

class PagePreviewRenderer {
    Disposable disposable;

    /**
     * Obtained from bitmapPool at width x height on the first render and reused by later renders
     * until release hands it back.
     */
    Bitmap bitmap;

    ValueConsumer<List<FbPointBean>> pointsListener;

    BookViewModel bookViewModel;

    private int width, height;

    /**
     * Page whose stroke listener is registered. release sets it to -1, so a second release or the
     * next render does not try to remove a listener again.
     */
    private int pageIndex;

    private BitmapPool bitmapPool;

    public PagePreviewRenderer(BookViewModel bookViewModel, BitmapPool bitmapPool, int width, int height) {
        this.bookViewModel = bookViewModel;
        this.bitmapPool = bitmapPool;
        this.width = width;
        this.height = height;
    }

    public void render(MuPdfLib.PdfRenderer renderer, int pageIndex, ValueConsumer<Bitmap> bitmapConsumer) {
        if (disposable != null) {
            disposable.dispose();
        }
        // Detaches the listener from the previous page before switching, so a reused preview stops
        // drawing strokes for a page it no longer shows.
        if (this.pageIndex >= 0 && pointsListener != null) {
            bookViewModel.removePageListener(this.pageIndex, pointsListener);
        }
        this.pageIndex = pageIndex;
        // A zero width or height ends the render after a remote log entry, before any bitmap is
        // obtained or any listener is added.
        if (this.width == 0 || this.height == 0) {
            String message = String.format("%s render pageIndex:%s illegal size width:%s height:%s",
                    PagePreviewRenderer.class.getSimpleName(), pageIndex, this.width, this.height);
            RemoteLogger.getInstance().log("error", null, message);
            return;
        }
        if (bitmap == null) {
            bitmap = bitmapPool.obtain(width, height);
        }
        StrokeRenderer strokeRenderer = new StrokeRenderer(bitmap);
        strokeRenderer.reset();
        pointsListener = dataBeans -> {
            strokeRenderer.drawPoints(dataBeans);
            // Delivery is posted to the main thread, matching renderPage results, which reach
            // bitmapConsumer through observeOn(MainScheduler).
            AppRuntime.getInstance().postOnMain(() -> bitmapConsumer.accept(bitmap));
        };
        // The stroke listener is added only after the page stream completes, so strokes are drawn
        // over the finished page image and are not covered when it is drawn.
        disposable = renderPage(renderer, bookViewModel.book, pageIndex, bitmap, bitmapPool)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .doOnComplete(() -> bookViewModel.addPageListener(pageIndex, pointsListener))
                .subscribe(result -> bitmapConsumer.accept(result),
                        throwable -> throwable.printStackTrace());
    }

    /**
     * Emits the same bitmap object several times: once after the PDF render, then once for each
     * PageBitmapLoader image scaled into the full target rect. It completes when that loader
     * completes. The inner subscription is kept in loadReference, so disposing the outer stream
     * also disposes the loader.
     */
    static Observable<Bitmap> renderPage(MuPdfLib.PdfRenderer renderer, Book book, int pageIndex, Bitmap bitmap, BitmapPool bitmapPool) {
        AtomicReference<Disposable> loadReference = new AtomicReference<>();
        return Observable.<Bitmap>create(emitter -> {
                    renderer.renderPage(pageIndex, bitmap);
                    emitter.onNext(bitmap);
                    Rect targetRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Canvas pageCanvas = PointRenderer.createCanvas(bitmap);
                    Paint pagingPaint = PointRenderer.createPaint();
                    loadReference.set(PageBitmapLoader.loadPageBitmap(renderer,
                            book.id,
                            pageIndex,
                            book.getSmartpenPageId(pageIndex),
                            book.pageType,
                            bitmapPool)
                            .subscribeOn(IoScheduler.get())
                            .observeOn(IoScheduler.get())
                            .doOnComplete(() -> emitter.onComplete())
                            .subscribe(pageBitmap -> {
                                pageCanvas.drawBitmap(pageBitmap, new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight()), targetRect, pagingPaint);
                                emitter.onNext(bitmap);
                            }, e -> emitter.onError(e)));
                })
                .doOnDispose(() -> {
                    if (loadReference.get() != null) {
                        loadReference.get().dispose();
                    }
                })
                .subscribeOn(IoScheduler.get());
    }

    void release() {
        if (pageIndex >= 0 && pointsListener != null) {
            bookViewModel.removePageListener(pageIndex, pointsListener);
            pageIndex = -1;
        }
        if (disposable != null) {
            disposable.dispose();
        }
        if (bitmap != null) {
            bitmapPool.release(bitmap);
            bitmap = null;
        }
    }
}
