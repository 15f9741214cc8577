/*
 * Shows a PDF note as a vertical list of page images inside an inflated layout. loadNote opens the
 * file through MuPdfLib, wraps the open document in a PageBitmapCache and gives that to a fresh
 * PageAdapter, whose row count is the cache's page count. Each PageHolder asks the cache for its
 * page bitmap through an RxJava Observer and keeps the request's Disposable so that a rebind can
 * drop it. The view owns the open document: it is closed when another note is loaded and when the
 * view leaves the window.
 */
package com.vallenix.android.module.video.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import unnamed.MuPdfLib;
import unnamed.PageBitmapCache;

/**
 * The classroom note panel over the player: the pages of the note PDF in a scrolling list, with a
 * close button and a slide bar the controller drags the panel by.
 */
public class KeTangNoteView extends FrameLayout {
    private final RecyclerView pageList;
    private final View closeView;
    private final View slideBar;
    /**
     * Null before the first loadNote and again after the view is detached.
     */
    private MuPdfLib.PdfRenderer document;

    public KeTangNoteView(Context context) {
        this(context, null);
    }

    public KeTangNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_ketang_note_view, this);
        pageList = findViewById(R.id.ketang_note_pages);
        closeView = findViewById(R.id.ketang_note_close);
        slideBar = findViewById(R.id.ketang_note_slide_bar);
        pageList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Opens the note PDF at path and lists its pages; a note shown before is closed first.
     */
    public void loadNote(FbActivity activity, String path, long episodeId, String materialKey) {
        // Closing first means this view holds at most one open document at a time.
        if (document != null) {
            document.close();
        }
        document = MuPdfLib.openDocument(path);
        // A new adapter for each note makes the list rebuild every row, so no row keeps a page of
        // the previous note.
        pageList.setAdapter(new PageAdapter(new PageBitmapCache(activity, document)));
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setOnSlideBarTouchListener(View.OnTouchListener listener) {
        slideBar.setOnTouchListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (document != null) {
            document.close();
            // Set to null so that a later loadNote does not close the same document a second time.
            document = null;
        }
    }

    private static class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        private final PageBitmapCache pages;

        PageAdapter(PageBitmapCache pages) {
            this.pages = pages;
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_ketang_note_page_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            holder.bind(pages, position);
        }

        @Override
        public int getItemCount() {
            // One row for each page of the note.
            return pages.getPageCount();
        }
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        private final ImageView pageImage;
        /**
         * The page request still running for this row: set in onSubscribe, cleared in onComplete
         * and disposed by the next bind.
         */
        private Disposable request;

        PageHolder(View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.ketang_note_page_image);
        }

        void bind(PageBitmapCache pages, int position) {
            // A recycled row drops the request of the page it showed before.
            if (request != null) {
                request.dispose();
            }
            // Clearing the image first keeps the previous page from showing in this row until the
            // new bitmap arrives.
            pageImage.setImageBitmap(null);
            pages.requestPage(position, new Observer<Bitmap>() {
                @Override
                public void onSubscribe(Disposable d) {
                    request = d;
                }

                @Override
                public void onNext(Bitmap bitmap) {
                    pageImage.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                    // A finished request has nothing left to dispose, so the next bind skips it.
                    request = null;
                }
            });
        }
    }
}
