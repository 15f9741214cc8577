/*
 * Abstract FrameLayout that hosts a full-size RecyclerView of PDF pages and feeds a PdfPageAdapter
 * with a MuPdfLib renderer and an optional list of page indices. The renderer and page list may
 * arrive before or after the adapter. setAdapter applies whatever is already stored, while setData
 * and setPageList push into an existing adapter and refresh it. Subclasses configure the list in
 * setupRecyclerView.
 */
package com.vallenix.android.pdf.base;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.MuPdfLib;
import unnamed.PdfPageAdapter;
import unnamed.ScreenUtils;
import unnamed.ViewUtils;

/**
 * Single pdf file preview
 */
public abstract class PdfViewer extends FrameLayout {

    protected List<Integer> pageList;
    protected MuPdfLib.PdfRenderer pdfRender;
    protected RecyclerView recyclerView;
    protected boolean recycleOnDetach;
    public PdfPageAdapter adapter;

    public PdfViewer(Context context) {
        this(context, null);
    }

    public PdfViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        ViewUtils.addViewMatchParent(this, recyclerView);
        // This is called from the constructor, so a subclass override runs before that subclass's
        // constructor body and field initializers.
        setupRecyclerView(recyclerView);
    }

    protected abstract void setupRecyclerView(RecyclerView recyclerView);

    /**
     * Fits the page to the full screen size, not to this view's own size.
     */
    public static PointF getPageSize(MuPdfLib.PdfRenderer render, int index) {
        PointF sizeBounds = new PointF(ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight());
        PointF originSize = render.getPageSize(index);
        return fitInside(originSize, sizeBounds);
    }

    /**
     * Scales a size to the largest size with the same aspect ratio that fits inside the bounds.
     * Example: a 600x800 page in 1080x1920 bounds has ratio 0.75, which is at least 0.5625, so it
     * becomes 1080x1440.
     */
    public static PointF fitInside(PointF originalSize, PointF bounds) {
        PointF fitted = new PointF();
        float ratio = originalSize.x / originalSize.y;
        if (ratio >= bounds.x / bounds.y) {
            // wider than the bounds: fit to width
            fitted.x = bounds.x;
            fitted.y = bounds.x / ratio;
        } else {
            fitted.y = bounds.y;
            fitted.x = bounds.y * ratio;
        }
        return fitted;
    }

    public void setAdapter(PdfPageAdapter adapter) {
        this.adapter = adapter;
        // A renderer and page indices stored earlier are handed to the adapter before it is
        // attached, so its first layout already sees them.
        if (pdfRender != null) {
            adapter.setRenderer(pdfRender);
        }
        if (pageList != null) {
            adapter.setPageIndices(pageList);
        }
        recyclerView.setAdapter(adapter);
    }
    /**
     * Replacing the renderer here does not close the old one. recycleOnDetach records whether
     * onDetachedFromWindow should close the new one.
     */
    public void setData(MuPdfLib.PdfRenderer render, boolean recycleOnDetach) {
        this.pdfRender = render;
        this.recycleOnDetach = recycleOnDetach;
        if(adapter != null) {
            adapter.setRenderer(pdfRender);
            adapter.notifyDataSetChanged();
        }
    }

    public void setPageList(List<Integer> list) {
        this.pageList = list;
        if(adapter != null) {
            adapter.setPageIndices(pageList);
            adapter.notifyDataSetChanged();
            adapter.getItemCount();
        }
    }

    public MuPdfLib.PdfRenderer getPdfRender() {
        return pdfRender;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The renderer is closed only if the last setData call passed recycleOnDetach as true.
        if(pdfRender != null && recycleOnDetach) {
            pdfRender.close();
        }
    }
}
