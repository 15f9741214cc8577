// Stands in for MuPDF's com.artifex.mupdf.fitz.Page: a blank page of its document's size; drawn, it is white.
package com.artifex.mupdf.fitz;

import android.graphics.Color;

import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

public class Page {
    private final Rect bounds;

    Page(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        Rect copy = new Rect();
        copy.x0 = bounds.x0;
        copy.y0 = bounds.y0;
        copy.x1 = bounds.x1;
        copy.y1 = bounds.y1;
        return copy;
    }

    public void run(Device dev, Matrix ctm, Cookie cookie) {
        if (dev instanceof AndroidDrawDevice) {
            ((AndroidDrawDevice) dev).bitmap.eraseColor(Color.WHITE);
        }
    }

    public void destroy() {
    }
}
