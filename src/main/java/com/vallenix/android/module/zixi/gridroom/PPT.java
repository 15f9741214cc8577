/*
 * A card view that shows either an episode cover or one rendered page of a document. showEpisode
 * fills and shows the cover with the episode's title, teacher and time range. loadPageInfo must be
 * given a file path before showPage does anything. showPage allocates a single bitmap on an IO
 * thread, sized from the first page it draws and scaled toward screen height. It then renders the
 * requested page into that bitmap on the main thread and hides the cover. The same bitmap is
 * reused for later pages, and showingPage records the last page drawn.
 */
package com.vallenix.android.module.zixi.gridroom;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.zixi.R;

import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MuPdfLib;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import unnamed.TimeFormatter5;
import unnamed.ViewBinder;

public class PPT extends CardView {
    @BindView(R.id.player_ppt)
    ImageView pptView;
    @BindView(R.id.player_cover_container)
    View coverContainer;

    @BindView(R.id.player_view_cover_logo)
    ImageView logo;
    @BindView(R.id.player_view_cover_title)
    TextView title;
    @BindView(R.id.player_view_cover_teacher)
    TextView name;
    @BindView(R.id.player_view_cover_time)
    TextView time;

    /**
     * Null until loadPageInfo is called; showPage returns early while it is null.
     */
    private MuPdfLib.PdfRenderer pageInfo;
    /**
     * Allocated lazily by the first showPage and reused for every later page, so the first page
     * rendered fixes its size.
     */
    private Bitmap pageBitmap;
    /**
     * Set only after a successful render, so it does not change for a request that was skipped or
     * is still in flight.
     */
    private int showingPage;

    public PPT(Context context) {
        super(context);
        initView(context, null);
    }

    public PPT(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PPT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Inflates the layout directly into this card and binds the annotated fields. Every
     * constructor calls it, so the bound views exist once construction ends.
     */
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.zixi_ppt_view, this);
        ButterKnife.bind(this);
    }

    public void showEpisode(Episode episode) {
        // The time line is the prefix text, followed by the start date and the start-end times
        // formatted by TimeFormatter5.
        new ViewBinder(this)
                .setText(com.vallenix.android.module.video.R.id.player_view_cover_title, episode.getTitle())
                .setText(com.vallenix.android.module.video.R.id.player_view_cover_teacher, episode.getTeacher().getName())
                .setText(com.vallenix.android.module.video.R.id.player_view_cover_time, String.format("上课时间: %s %s-%s",
                        TimeFormatter5.formatDate(episode.getStartTime()),
                        TimeFormatter5.formatTime(episode.getStartTime()),
                        TimeFormatter5.formatTime(episode.getEndTime())));
        // The cover stays visible over the page image until showBitmap hides it.
        coverContainer.setVisibility(VISIBLE);
    }

    public void showBitmap(Bitmap bitmap) {
        pptView.setImageBitmap(bitmap);
        coverContainer.setVisibility(GONE);
    }

    public void loadPageInfo(String path) {
        pageInfo = MuPdfLib.openDocument(path);
    }

    public void showPage(final int page) {
        // A page requested while the view is hidden or before a document is open is dropped, not
        // queued.
        if (pageInfo == null || getVisibility() != View.VISIBLE) {
            return;
        }
        // The comparison is with the page count, so the last valid index is count - 1. For a
        // 10-page document, page 10 is rejected.
        if (page >= pageInfo.getPageCount()) {
            return;
        }
        Single.just(page)
                .map(integer -> {
                    // Only the size computation and allocation run on the IO thread. Later pages
                    // skip this block and just return the existing bitmap.
                    if (pageBitmap == null) {
                        final PointF pageSize = scaleToScreen(pageInfo.getPageSize(page));
                        pageBitmap = Bitmap.createBitmap((int) pageSize.x, (int) pageSize.y, Bitmap.Config.ARGB_8888);
                    }
                    return pageBitmap;
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Bitmap value) {
                        if (pageBitmap == null) {
                            return;
                        }
                        showingPage = page;
                        // Rendering runs on the main thread, into the shared bitmap. showingPage
                        // is updated just before it.
                        pageInfo.renderPage(page, pageBitmap);
                        showBitmap(pageBitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public int getShowingPage() {
        return showingPage;
    }

    /**
     * Returns the page size unchanged when the page is at least as tall as the screen. Otherwise
     * it scales both sides by screenHeight / pageHeight. For example, with a 1920-pixel screen, a
     * 595x842 page is scaled by about 2.28 to about 1357x1920. The metrics come from the whole
     * display, not from this view's size.
     */
    private PointF scaleToScreen(PointF pageSize) {
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (pageSize.y >= displayMetrics.heightPixels) {
            return pageSize;
        }
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem < Integer.MIN_VALUE) {
            return pageSize;
        }
        // pageSize.y is a float, so this is float division and the scale keeps its fraction.
        float inverse = displayMetrics.heightPixels / pageSize.y;
        return new PointF(pageSize.x * inverse, displayMetrics.heightPixels);
    }
}
