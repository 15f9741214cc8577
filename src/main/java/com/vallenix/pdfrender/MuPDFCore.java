package com.vallenix.pdfrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import unnamed.MuPdfLib;

/**
 * The older live room's keynote document: a PDF opened through MuPdfLib, whose pages it counts,
 * measures and draws into a bitmap.
 */
public class MuPDFCore {

    private MuPdfLib.PdfRenderer renderer;

    public MuPDFCore(Context context, String path) {
        renderer = MuPdfLib.openDocument(path);
    }

    public int countPages() {
        return renderer.getPageCount();
    }

    public PointF getPageSize(int pageIndex) {
        return renderer.getPageSize(pageIndex);
    }

    /** Draws the page into the bitmap, which is sized to the patch asked for. */
    public void drawPage(Bitmap bitmap, int pageIndex, int pageWidth, int pageHeight,
                         int patchX, int patchY, int patchWidth, int patchHeight, Cookie cookie) {
        Bitmap page = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        renderer.renderPage(pageIndex, page);
        new Canvas(bitmap).drawBitmap(page, -patchX, -patchY, null);
        page.recycle();
    }

    public void onDestroy() {
        renderer.close();
    }

    /** A drawing's handle (drawing can't be aborted here). */
    public class Cookie {
    }
}
