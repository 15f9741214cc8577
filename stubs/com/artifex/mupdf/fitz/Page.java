// Stands in for MuPDF's com.artifex.mupdf.fitz.Page: an empty page that draws nothing.
package com.artifex.mupdf.fitz;

public class Page {

    public Rect getBounds() {
        return new Rect();
    }

    public void run(Device dev, Matrix ctm, Cookie cookie) {
    }

    public void destroy() {
    }
}
