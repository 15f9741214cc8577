/*
 * Displays the current keynote page with drawn strokes on top, inside a player container, and
 * reacts to player-engine callbacks. When the keynote changes, the local keynote cache is checked
 * on an IO thread. The cached file is then opened with MuPdfLib, the container is sized from page
 * 0, and the current page is rendered into one reused bitmap. A page turn renders that page and
 * fetches its strokes through a two-step request (first a URL, then the data at that URL), which
 * is parsed into Stroke objects for the StrokeView, while live strokes from the engine are
 * appended one at a time. On the lifecycle's destroy event both pending streams are disposed, the
 * document is closed and the bitmap is recycled.
 */
package com.vallenix.android.zixi.bszx.room;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.exception.NoSdcardException;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.module.video.view.StrokeView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.bszx.R;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;
import io.reactivex.disposables.Disposable;
import io.reactivex.Emitter;
import unnamed.IoScheduler;
import unnamed.KeynoteCache;
import unnamed.KeynoteFiles;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import unnamed.MuPdfLib;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.StrokeParser;
import unnamed.ViewUtils;

class PptComponent implements LifecycleObserver {

    @BindView(R.id.player_ppt_container)
    ViewGroup pptContainer;

    @BindView(R.id.player_ppt)
    ImageView pptView;

    @BindView(R.id.player_stroke)
    StrokeView strokeView;

    private Disposable strokeDisposable;

    private Disposable keynoteDisposable;

    /**
     * Open keynote document; null until the first cached keynote is opened, and showPage does
     * nothing while it is null.
     */
    private MuPdfLib.PdfRenderer pptDocument;

    /**
     * Size of the keynote's page 0 as reported by the renderer; set in onKeynoteDownloaded just
     * before updatePageLayout reads it.
     */
    protected PointF pageSize;


    private Context context;
    private PrefixEpisode episode;
    /**
     * Last keynote seen; each new one is compared with it to choose between a full reload and a
     * page jump.
     */
    private KeynoteInfo keynoteInfo;
    /**
     * One bitmap reused for every page render, created on the first showPage with that page's
     * fitted size and recycled on destroy.
     */
    private Bitmap pageBitmap;

    /**
     * Inflates the keynote layout into container, binds the annotated views through ButterKnife
     * and registers for engine events; it also adds itself as a lifecycle observer so onDestroy
     * runs with the owner.
     */
    public PptComponent(final LifecycleOwner lifecycleOwner, ViewGroup container, IPlayerEngine engine, PrefixEpisode episode) {
        this.episode = episode;
        this.context = container.getContext();
        lifecycleOwner.getLifecycle().addObserver(this);
        ViewUtils.inflateView(container, R.layout.bszx_ppt_view);
        ButterKnife.bind(this, container);
        engine.addEngineCallback(new EngineCallback() {
            @Override
            public void onKeynoteInfo(KeynoteInfo keynoteInfo) {
                PptComponent.this.onKeynoteChanged(keynoteInfo);
                // loadStrokes only starts an asynchronous request, so the clearStrokes call right
                // after it empties the view at once, and the fetched strokes replace that empty
                // view when they arrive on the main thread.
                PptComponent.this.loadStrokes(keynoteInfo.getCurrentPageIndex());
                PptComponent.this.clearStrokes();
            }

            @Override
            public void onPageTo(int pageIndex) {
                PptComponent.this.showPage(pageIndex);
                // Clearing before the load removes the previous page's strokes immediately; the
                // new page's strokes arrive later through showStrokes.
                PptComponent.this.clearStrokes();
                PptComponent.this.loadStrokes(pageIndex);
            }

            @Override
            public void onSyncStroke(Stroke stroke) {
                // A live stroke is appended to the strokes already on the view.
                PptComponent.this.addStroke(stroke);
            }

            @Override
            public void onEraseStroke(int i) {
                PptComponent.this.clearStrokes();
            }
        });
    }

    /**
     * Disposing the streams first stops results from being delivered to the document or bitmap
     * after they are released below.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (strokeDisposable != null) {
            strokeDisposable.dispose();
        }
        if (keynoteDisposable != null) {
            keynoteDisposable.dispose();
        }


        if (pptDocument != null) {
            pptDocument.close();
        }
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            pageBitmap.recycle();
        }
    }


    /**
     * Any earlier request is disposed first, so a slow response for a previous page cannot
     * overwrite the current page's strokes. The chain asks for the page's stroke data URL, fetches
     * that URL and parses the result, subscribed on the IO scheduler and observed on the main
     * thread; a failure in any step ends in handleStrokeError.
     */
    private void loadStrokes(final int pageIndex) {
        if (strokeDisposable != null) {
            strokeDisposable.dispose();
        }
        strokeDisposable = LiveApi.create().getStrokeDataUrl(episode.getId(), pageIndex, episode.getBizId(), episode.getBizType())
                .flatMap(baseRsp -> fetchStrokesByUrl(baseRsp))
                .flatMap(baseRsp -> parseStrokes(baseRsp))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(strips -> onStrokesLoaded(strips), e -> handleStrokeError(e));
    }

    /**
     * An unsuccessful first response becomes an ApiRspContentException, so it reaches the error
     * handler instead of being parsed.
     */
    private static ObservableSource<BaseRsp> fetchStrokesByUrl(BaseRsp baseRsp) throws Exception {
        if (!baseRsp.isSuccess()) {
            throw new ApiRspContentException(baseRsp.getCode(), baseRsp.getMessage());
        }
        String url = ((LiveApi.StrokeDataUrl) baseRsp.getData()).url;
        // An empty URL skips the second request and passes a new, blank BaseRsp on to
        // parseStrokes.
        if (CollectionUtils2.isEmpty(url)) {
            // return empty if no data to fetch
            return Observable.just(new BaseRsp());
        } else {
            // The response is cast back to BaseRsp so both branches emit the same type.
            return LiveApi.create().getStrokes(url).map(rsp -> (BaseRsp) rsp);
        }
    }

    /**
     * An empty data collection becomes an empty stroke list. Otherwise each JSON element is turned
     * back into text and parsed by StrokeParser, in the order the data lists them.
     */
    private static ObservableSource<List<Stroke>> parseStrokes(BaseRsp baseRsp) throws Exception {
        if (CollectionUtils2.isEmpty((Collection<?>) baseRsp.getData())) {
            return Observable.just(Collections.<Stroke>emptyList());
        }

        List<Stroke> list = new LinkedList<>();
        for (JsonElement o : (List<JsonElement>) baseRsp.getData()) {
            Stroke stroke = StrokeParser.parse(o.toString());
            list.add(stroke);
        }
        return Observable.just(list);
    }


    private void onStrokesLoaded(List<Stroke> strips) throws Exception {
        this.showStrokes(strips);
    }

    /**
     * Shows the error as a toast through ApiObserverNew; the strokes already on the view are left
     * as they are.
     */
    private static void handleStrokeError(Throwable e) throws Exception {
        ApiObserverNew.handleErrorWithToast(e, false);
    }

    /**
     * A different id replaces the keynote: the old cached file is deleted and the new keynote is
     * loaded. The first keynote is simply loaded, and the same id only jumps to the current page.
     */
    private void onKeynoteChanged(KeynoteInfo keynote) {
        if (this.keynoteInfo != null && this.keynoteInfo.getId() != keynote.getId()) {
            // 课件已更换，删除上一份课件的文件
            try {
                // The path is built from this.keynoteInfo, which still holds the old keynote at
                // this point, so the field may be reassigned only after the delete.
                File file = new File(KeynoteFiles.cachePath(episode.getId(), episode.getReplayDataVersion(), episode.getKePrefix(), keynoteInfo.getId()));
                if (file.exists()) {
                    file.delete();
                }
            } catch (NoSdcardException e) {
                e.printStackTrace();
            }
            this.keynoteInfo = keynote;
            loadKeynote(keynote);
        } else if (this.keynoteInfo == null) {
            this.keynoteInfo = keynote;
            loadKeynote(keynote);
        } else {
            // keynote id 相同，只需要跳转到指定页
            this.keynoteInfo = keynote;
            showPage(keynote.getCurrentPageIndex());
        }
    }

    /**
     * The cache check runs on the IO scheduler and its outcome is handled on the main thread; the
     * disposable is kept so onDestroy can stop a pending result.
     */
    private void loadKeynote(KeynoteInfo keynote) {
        // 重新加载课件文档
        this.releaseDocument();
        keynoteDisposable = Observable.<Boolean>create(emitter -> downloadKeynote(keynote, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(isSuccess -> onKeynoteDownloaded(keynote, isSuccess),
                        e -> onKeynoteError(e));
    }

    /**
     * Emits exactly one value and then completes: true only when KeynoteCache.isCached returns 1,
     * false for any other result. An exception thrown here reaches onKeynoteError through the
     * Observable's error path.
     */
    private void downloadKeynote(KeynoteInfo keynote, Emitter emitter) throws Exception {
        boolean isSuccess = KeynoteCache.isCached(episode.getKePrefix(), episode.getId(),
                episode.getReplayDataVersion(), keynote.getId(), episode.getBizType(), episode.getBizId(), null)
                == 1;
        emitter.onNext(isSuccess);
        emitter.onComplete();
    }


    /**
     * Opens the cached file at the same path that onKeynoteChanged deletes, closing any document
     * still open. Page 0 sets the container size, then the keynote's current page is rendered.
     */
    private void onKeynoteDownloaded(KeynoteInfo keynote, Boolean isSuccess) throws Exception {
        if (!isSuccess) {
            this.resetPage();
            return;
        }
        if (pptDocument != null) {
            pptDocument.close();
        }

        pptDocument = MuPdfLib.openDocument(KeynoteFiles.cachePath(episode.getId(), episode.getReplayDataVersion(), episode.getKePrefix(), keynote.getId()));
        pageSize = pptDocument.getPageSize(0);
        updatePageLayout();
        showPage(keynote.getCurrentPageIndex());
    }

    private void onKeynoteError(Throwable e) throws Exception {
        this.resetPage();
    }

    private void resetPage() {
    }

    private void releaseDocument() {
    }


    private void clearStrokes() {
        strokeView.clearStrokes();
        strokeView.invalidate();
    }

    private void addStroke(Stroke stroke) {
        strokeView.addStroke(stroke);
        strokeView.invalidate();
    }

    private void showStrokes(List<Stroke> strokes) {
        strokeView.setStrokes(strokes);
        strokeView.invalidate();
    }

    /**
     * Bounds the container to the screen width and three quarters of it in height; for example, a
     * 1080-pixel-wide screen gives a bound of 1080 by 810 by integer division.
     */
    private void updatePageLayout() {
        int width = context.getResources().getDisplayMetrics().widthPixels;

        // max size: screen width by 3/4 of screen width
        Point maxSize = new Point(width, width * 3 / 4);
        // pageSize is truncated to whole pixels and fitted into that bound by ImageUtils.fitSize;
        // the container takes the fitted size.
        Point size = ImageUtils.fitSize(maxSize, new Point((int) pageSize.x, (int) pageSize.y));
        ViewUtils.setSize(pptContainer, size.x, size.y);
    }

    /**
     * Does nothing until a document is open, or when pageIndex is past the last page. The bitmap
     * is sized once, from the first page shown, and every later page is rendered into that same
     * bitmap.
     */
    private void showPage(int pageIndex) {
        if (pptDocument == null) {
            return;
        }
        if (pageIndex >= pptDocument.getPageCount()) {
            return;
        }
        if (this.pageBitmap == null) {
            PointF fitedSize = fitPageSize(pptDocument.getPageSize(pageIndex));
            this.pageBitmap = Bitmap.createBitmap((int) fitedSize.x, (int) fitedSize.y, Bitmap.Config.ARGB_8888);
        }
        if (this.pageBitmap == null) {
            return;
        }
        pptDocument.renderPage(pageIndex, this.pageBitmap);
        this.showPageBitmap(this.pageBitmap);
    }

    private void showPageBitmap(Bitmap pageBitmap) {
        pptView.setImageBitmap(pageBitmap);
    }


    /**
     * Pages at least as tall as the screen keep their size. Shorter pages are scaled to the screen
     * height with their aspect ratio kept: an 800 by 600 page on a 1920-pixel-high screen gets
     * scale 3.2 and becomes 2560 by 1920.
     */
    private PointF fitPageSize(PointF size) {
        // 页面比屏幕矮时，按屏幕高度等比放大
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (size.y >= metrics.heightPixels) {
            return size;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem < Integer.MIN_VALUE) {
            return size;
        }
        float scale = (float) metrics.heightPixels / size.y;
        return new PointF(size.x * scale, metrics.heightPixels);
    }


}
