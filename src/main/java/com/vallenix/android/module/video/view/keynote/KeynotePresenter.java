/*
 * Shows a keynote document page by page and keeps it in step with a video engine's callbacks. When
 * the engine reports keynote info, loadKeynote checks the local cache on an IO thread, opens the
 * cached file and goes to the reported page. Each page change renders a bitmap through
 * PageBitmapCache and, for a Live engine only, fetches that page's strokes from LiveApi. Results
 * reach the KeynoteDisplay on the main thread, and progress goes to the KeynoteLoadListener. Each
 * of the three Disposables tracks at most one running request, which is cancelled when a new one
 * starts and on ON_DESTROY.
 */
package com.vallenix.android.module.video.view.keynote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.exception.NoSdcardException;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.KeynoteCache;
import unnamed.KeynoteFiles;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MuPdfLib;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.MainScheduler;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PageBitmapCache;
import unnamed.CollectionUtils2;
import unnamed.StrokeParser;

public class KeynotePresenter implements LifecycleObserver {
    /**
     * Last info taken from the engine, and null until the first callback. Its id decides whether a
     * callback brings a new keynote, and its current page decides whether it brings a page change.
     */
    private KeynoteInfo keynoteInfo;
    private Bitmap pageBitmap;
    /**
     * Open document, replaced by initPages and closed in onDestroy. renderPage does nothing while
     * it is null.
     */
    private MuPdfLib.PdfRenderer pageInfo;
    /**
     * Size of the last shown bitmap, kept so onSizeChanged fires only when the size differs.
     */
    private PointF pageSize;
    private PageBitmapCache pageRenderer;
    private Episode episode;
    /**
     * Set once in the constructor from the engine type, and it gates every stroke fetch.
     */
    private boolean live;
    private String cacheKey;
    private Disposable infoDisposable;
    private Disposable pageDisposable;
    private Disposable strokeDisposable;
    private KeynoteLoadListener loadListener;
    private Context context;
    private KeynoteDisplay display;

    /**
     * Set only when a page's bitmap arrives, so it keeps the old page while a render is still
     * running.
     */
    private int pageIndex;

    /**
     * Every call into this is guarded by a null check on display.
     */
    public interface KeynoteDisplay {
        void clearStrokes();
        void showBitmap(Bitmap bitmap);
        void addStroke(Stroke stoke);
        void setStrokes(List<Stroke> strokes);
    }

    public KeynotePresenter(Context context, LifecycleOwner lifecycleOwner, String keynoteCacheKey, final Episode episode,
                            BaseEngine engine, KeynoteDisplay display, KeynoteLoadListener keynoteLoadListener) {
        this.context = context;
        // Registering as an observer is what makes onDestroy run and release the requests and the
        // document.
        lifecycleOwner.getLifecycle().addObserver(this);
        live = engine instanceof Live;
        this.cacheKey = keynoteCacheKey;
        this.episode = episode;
        this.display = display;
        this.loadListener = keynoteLoadListener;
        engine.addEngineCallback(new EngineCallback() {
            @Override
            public void onKeynoteInfo(KeynoteInfo info) {
                if (keynoteInfo == null) {
                    keynoteInfo = info;
                    loadKeynote(info);
                } else if (keynoteInfo.getId() != info.getId()) {
                    try {
                        File oldKeynote = new File(KeynoteFiles.cachePath(episode.getId(), episode.getReplayDataVersion(), cacheKey, keynoteInfo.getId()));
                        if (oldKeynote.exists()) {
                            oldKeynote.delete();
                        }
                    } catch (NoSdcardException e) {
                        e.printStackTrace();
                    }
                    keynoteInfo = info;
                    loadKeynote(info);
                } else if (keynoteInfo.getCurrentPageIndex() != info.getCurrentPageIndex()) {
                    goToPage(info.getCurrentPageIndex());
                }
            }

            @Override
            public void onPageTo(int page) {
                goToPage(page);
            }

            @Override
            public void onSyncStroke(Stroke stroke) {
                if (KeynotePresenter.this.display != null) {
                    KeynotePresenter.this.display.addStroke(stroke);
                }
            }

            @Override
            public void onEraseStroke(int fromCount) {
                if (KeynotePresenter.this.display != null) {
                    KeynotePresenter.this.display.clearStrokes();
                }
            }
        });
    }

    private void goToPage(int page) {
        // The stored page is updated first, so a later onKeynoteInfo that reports this same page
        // is ignored.
        keynoteInfo.setCurrentPageIndex(page);
        renderPage(page);
        if (display != null) {
            // Old strokes are cleared before the new page's strokes load, so they never show on
            // top of the wrong page.
            display.clearStrokes();
        }
        // 只有直播时才需要加载笔迹数据
        loadStrokes(page);
    }

    private void loadStrokes(int page) {
        if (!live) {
            return;
        }
        // Disposing the earlier fetch keeps a slow reply for a previous page from overwriting this
        // page's strokes.
        if (strokeDisposable != null) {
            strokeDisposable.dispose();
        }
        strokeDisposable = LiveApi.create().getStrokeDataUrl(episode.getId(),
                page, episode.getBizId(), episode.getBizType())
                .flatMap(rsp -> {
                    // A failed response throws, which routes to the error handler and its toast.
                    if (!rsp.isSuccess()) {
                        throw new ApiRspContentException(rsp.getCode(), rsp.getMessage());
                    }
                    String data = rsp.getData().url;
                    if (CollectionUtils2.isEmpty(data)) {
                        // With no URL, an empty BaseRsp goes on, so the next step sees empty data
                        // and emits an empty list.
                        return Observable.just(new BaseRsp());
                    }
                    return LiveApi.create().getStrokes(data);
                })
                .flatMap(rsp -> {
                    if (CollectionUtils2.isEmpty((Collection) rsp.getData())) {
                        return Observable.just(Collections.<Stroke>emptyList());
                    }
                    List<Stroke> strokes = new LinkedList<>();
                    // Each element is turned back into its JSON text for StrokeParser.
                    for (JsonElement data : (List<JsonElement>) rsp.getData()) {
                        strokes.add(StrokeParser.parse(data.toString()));
                    }
                    return Observable.just(strokes);
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(strokes -> {
                    if (display != null) {
                        display.setStrokes(strokes);
                    }
                }, throwable -> {
                    ApiObserverNew.handleErrorWithToast(throwable, false);
                });
    }

    /**
     * Calls onLoadStart, then reports onLoadFailed when the cache check fails or throws. When it
     * succeeds, it opens the file, goes to the info's page and calls onLoadSuccess, while the
     * bitmap may still be rendering.
     */
    private void loadKeynote(final KeynoteInfo info) {
        if (loadListener != null) {
            loadListener.onLoadStart();
        }
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }
        infoDisposable = Observable.<Boolean>create(
                emitter -> {
                    // The cache check counts as valid only when it returns exactly 1.
                    emitter.onNext(1 == KeynoteCache.isCached(cacheKey, episode.getId(),
                            episode.getReplayDataVersion(), info.getId(), episode.getBizType(), episode.getBizId(), null));
                    emitter.onComplete();
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(isKeynoteValid -> {
                    if (!isKeynoteValid) {
                        if (loadListener != null) {
                            loadListener.onLoadFailed();
                        }
                        return;
                    }
                    String cacheFile = KeynoteFiles.cachePath(episode.getId(), episode.getReplayDataVersion(), cacheKey, info.getId());
                    initPages(cacheFile);
                    int index = info.getCurrentPageIndex();
                    goToPage(index);
                    if (loadListener != null) {
                        loadListener.onLoadSuccess();
                    }
                }, throwable -> {
                    if (loadListener != null) {
                        loadListener.onLoadFailed();
                    }
                });
    }

    private void initPages(String pdf) {
        // Closes the previous document before the new one replaces it. A new PageBitmapCache is
        // bound to the new document.
        if (pageInfo != null) {
            pageInfo.close();
        }
        pageInfo = MuPdfLib.openDocument(pdf);
        pageRenderer = new PageBitmapCache(context, pageInfo);
    }

    public PageBitmapCache getPageRenderer() {
        return pageRenderer;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Renders asynchronously. If the document is not open or the page is at or beyond
     * getPageCount, it returns at once without touching the display.
     */
    private void renderPage(final int pageNumber) {
        if (pageInfo == null || pageNumber >= pageInfo.getPageCount()) {
            // 没有初始化、或者越界了都不加载
            return;
        }
        // Cancels the earlier render so a late bitmap for a page left behind can't replace the
        // current one.
        if (pageDisposable != null) {
            pageDisposable.dispose();
        }
        pageRenderer.requestPage(pageNumber, new Observer() {
            @Override
            public void onNext(Object o) {
                onBitmap((Bitmap) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so the next renderPage or onDestroy can cancel this render. onComplete
                // clears it.
                pageDisposable = d;
            }

            @Override
            public void onComplete() {
                pageDisposable = null;
            }

            @Override
            public void onError(Throwable e) {
            }

            // A null bitmap is ignored. onSizeChanged fires on the first bitmap and again only
            // when the size changes. Example: 1280x720 reports, another 1280x720 does not, and
            // 1024x768 reports again.
            public void onBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                pageBitmap = bitmap;
                pageIndex = pageNumber;
                showPageBitmap(pageBitmap);
                if (pageSize == null || pageBitmap.getWidth() != pageSize.x
                        || pageBitmap.getHeight() != pageSize.y) {
                    pageSize = new PointF(pageBitmap.getWidth(), pageBitmap.getHeight());
                    if (loadListener != null) {
                        loadListener.onSizeChanged(pageSize);
                    }
                }
            }
        });
    }

    private void showPageBitmap(Bitmap bitmap) {
        if (display != null) {
            display.showBitmap(bitmap);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Cancels the pending cache check, stroke fetch and page render so their callbacks never
        // reach the display after destroy, and closes the open document.
        if (infoDisposable != null && !infoDisposable.isDisposed()) {
            infoDisposable.dispose();
        }
        if (strokeDisposable != null && !strokeDisposable.isDisposed()) {
            strokeDisposable.dispose();
        }
        if (pageDisposable != null && !pageDisposable.isDisposed()) {
            pageDisposable.dispose();
        }
        if (pageInfo != null) {
            pageInfo.close();
            pageInfo = null;
        }
    }

    /**
     * Each loadKeynote calls onLoadStart, then either onLoadSuccess or onLoadFailed. onSizeChanged
     * may come after success, because rendering finishes later.
     */
    public interface KeynoteLoadListener {
        void onLoadStart();
        void onSizeChanged(PointF size);
        void onLoadSuccess();
        void onLoadFailed();
    }
}
