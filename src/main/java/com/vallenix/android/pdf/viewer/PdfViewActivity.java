/*
 * Shows a PDF named by the pdfUri request parameter in a vertically scrolling page view. onCreate
 * shows a progress dialog and starts an Rx chain on the io scheduler. The chain resolves the URI
 * to a local path and copies any file without a .pdf or .PDF suffix into a temp .pdf. It then
 * hands the path to showPdf on the main thread. showPdf installs a PdfPageAdapter whose holders
 * render each page into a bitmap from the activity's shared BitmapPool and return it to the pool
 * on recycle.
 */
package com.vallenix.android.pdf.viewer;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.pdf.PdfView;
import com.vallenix.android.pdf.base.PdfViewer;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.io.File;

import unnamed.PdfPageViewHolder;
import io.reactivex.disposables.Disposable;
import unnamed.ExceptionUtils;
import unnamed.FileUtils2;
import unnamed.FileShareHelper;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import unnamed.BitmapPool;
import unnamed.MuPdfLib;
import unnamed.PdfFileCache;
import unnamed.RemoteLogger;
import unnamed.ViewUtils;

public class PdfViewActivity extends BaseActivity {
    @RequestParam
    String pdfUri;
    @RequestParam
    boolean enableShare;

    TitleBar titleBar;
    PdfView pdfView;

    /**
     * One pool per activity, passed to every page holder, so bitmaps released by recycled pages
     * can be obtained again for pages being bound.
     */
    BitmapPool bitmapPool = new BitmapPool();

    /**
     * Kept so onDestroy can cancel a load still in flight, which stops its callbacks from reaching
     * a destroyed activity.
     */
    Disposable pdfDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = findViewById(R.id.title_bar);
        pdfView = findViewById(R.id.pdf_view);
        titleBar.setRightImageRes(R.drawable.title_bar_share);
        // The right slot is set with false before loading and switched to enableShare only in
        // showPdf, once a local path exists.
        titleBar.setRightTextOrImage(false);
        getDialogManager().showProgress(getSelf(), "");
        pdfDisposable = getPdfSource()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::showPdf, this::onLoadError);
    }

    @Override
    protected void onDestroy() {
        if (pdfDisposable != null) {
            pdfDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showPdf(final String path) throws Exception {
        pdfView.setAdapter(new PdfViewActivity.PdfPageAdapter(bitmapPool));
        pdfView.setRenderMode(PdfView.Direction.VERTICAL, PdfView.ScrollMode.SINGLE);
        pdfView.setData(path);
        getDialogManager().dismissProgress();
        // The share action shares the path that was opened, which for inputs without a PDF suffix
        // is the temp copy in the external cache, not the original file.
        titleBar.setRightTextOrImage(enableShare);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                FileShareHelper.shareFile(getSelf(), path);
            }
        });
    }

    private void onLoadError(Throwable e) throws Exception {
        // Shows the error as a toast and then finishes, so a failed load leaves no empty viewer
        // open.
        ApiObserverNew.handleErrorWithToast(e, true);
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pdf_viewer_activity;
    }

    static class PdfPageAdapter extends unnamed.PdfPageAdapter<PdfPageHolder> {
        private BitmapPool bitmapPool;

        public PdfPageAdapter(BitmapPool pool) {
            super();
            bitmapPool = pool;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PdfPageHolder createHolder(ViewGroup parent, int position) {
            return new PdfPageHolder(parent, bitmapPool);
        }
    }

    static class PdfPageHolder extends PdfPageViewHolder {
        Bitmap bitmap;
        Disposable loadDisposable;
        BitmapPool bitmapPool;

        public PdfPageHolder(ViewGroup parent, BitmapPool bitmapPool) {
            super(ViewUtils.inflateView(parent, R.layout.pdf_viewer_item, false));
            this.bitmapPool = bitmapPool;
        }

        /**
         * A holder may be bound again for another page, so the earlier render is disposed first.
         * The bitmap is kept when the new page has the same integer size. For example, a 595x842
         * page after another 595x842 page keeps it, while an 842x595 page releases it and obtains
         * a new one.
         */
        @Override
        public synchronized void bindPage(int position, int index, MuPdfLib.PdfRenderer pageHelper) {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            // The int casts truncate fractional sizes, so a 595.3 x 841.9 page asks the pool for
            // 595 x 841.
            final PointF pageSize = PdfViewer.getPageSize(pageHelper, index);
            int pageWidth = (int) pageSize.x;
            int pageHeight = (int) pageSize.y;
            if (bitmap == null) {
                bitmap = bitmapPool.obtain(pageWidth, pageHeight);
            } else if (bitmap.getWidth() != pageWidth || bitmap.getHeight() != pageHeight) {
                bitmapPool.release(bitmap);
                bitmap = bitmapPool.obtain(pageWidth, pageHeight);
            }
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) this.itemView;
            // The emitted value only signals that rendering finished. showImage then shows the
            // holder's bitmap field on the main thread, and errors go to the remote log rather
            // than the screen.
            loadDisposable = Observable.create(emitter -> loadBitmap(pageHelper, index, emitter))
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(result -> showImage(imageView, result), PdfPageHolder::logError);
        }

        /**
         * Synchronized with bindPage and recycle on the same holder, so the bitmap cannot be
         * swapped or pooled while it is drawn into. If the load was disposed or recycle cleared
         * the bitmap, nothing is emitted and showImage never runs.
         */
        private synchronized void loadBitmap(MuPdfLib.PdfRenderer pageHelper, int index, ObservableEmitter emitter) throws Exception {
            if (emitter.isDisposed() || bitmap == null) {
                return;
            }
            pageHelper.renderPage(index, bitmap);
            emitter.onNext(1);
            emitter.onComplete();
        }

        private void showImage(SubsamplingScaleImageView imageView, Object result) throws Exception {
            imageView.setImage(ImageSource.cachedBitmap(bitmap));
        }

        private static void logError(Throwable throwable) throws Exception {
            RemoteLogger.getInstance().log("error", null, ExceptionUtils.stackTraceToString(throwable));
        }

        /**
         * Clearing the field makes a render that starts later return without drawing, and makes
         * the next bindPage obtain a fresh bitmap.
         */
        @Override
        public synchronized void recycle() {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            if (bitmap != null) {
                bitmapPool.release(bitmap);
                bitmap = null;
            }
        }
    }

    protected Observable<String> getPdfSource() {
        return createPdfSource(pdfUri);
    }

    protected Observable<String> createPdfSource(String pdfUri) {
        // The cache maps the URI to a local path, and prepareLocalPdf then makes sure that path
        // has a PDF suffix.
        return PdfFileCache.getInstance()
                .resolvePdfPath(pdfUri)
                .flatMap(this::prepareLocalPdf);
    }

    private ObservableSource<String> prepareLocalPdf(String localPath) throws Exception {
        // 非 pdf 后缀的文件先复制为临时 pdf 文件
        if (!localPath.endsWith(".pdf") && !localPath.endsWith(".PDF")) {
            // Only exact ".pdf" and ".PDF" endings pass unchanged, so "a.Pdf" is copied too. The
            // copy keeps the whole file name and appends the suffix: "/data/report.tmp" becomes
            // "view_pdf_temp/report.tmp.pdf" under the external cache.
            File file = new File(localPath);
            File cacheFile = new File(getExternalCacheDir(), String.format("view_pdf_temp/%s.pdf", file.getName()));
            FileUtils2.copy(file, cacheFile);
            return Observable.just(cacheFile.getAbsolutePath());
        }
        return Observable.just(localPath);
    }
}
