/*
 * Opens PDF files with the MuPDF native library and exposes page count, page size and rendering of
 * one page into a bitmap. MuPdfRenderer holds one document and at most one loaded page. A
 * ReentrantLock serializes size queries, rendering and closing, so they never work on the page at
 * the same time. If opening fails the document stays null and each method returns an empty default
 * or does nothing. Rendering errors are sent to the remote logger instead of being thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.blankj.utilcode.util.ThrowableUtils;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

import java.util.concurrent.locks.ReentrantLock;

public class MuPdfLib {
    static {
        // Runs once when the class is first used, so the native code is loaded before any document
        // is opened.
        System.loadLibrary("mupdf_java");
    }

    public static PdfRenderer openDocument(String path) {
        return new MuPdfRenderer(path);
    }

    public interface PdfRenderer {
        PointF getPageSize(int pageIndex);
        void renderPage(int pageIndex, Bitmap bitmap);
        int getPageCount();
        void close();
    }

    public static class MuPdfRenderer implements PdfRenderer {

        private ReentrantLock lock = new ReentrantLock();
        Document document;
        Page page;

        public MuPdfRenderer(String filePath) {
            try {

                document = Document.openDocument(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PointF getPageSize(int pageIndex) {
            lock.lock();
            try {
                if (page != null) {
                    page.destroy();
                }
                if (document == null) {
                    return new PointF(0, 0);
                }

                page = document.loadPage(pageIndex);
                if (page == null) {
                    return new PointF(0, 0);
                }
                Rect b = page.getBounds();
                if (page != null) {
                    page.destroy();
                }
                // Width and height are the differences of the page bounds, in the page's own
                // units.
                return new PointF(b.x1 - b.x0, b.y1 - b.y0);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void renderPage(int pageIndex, Bitmap output) {
            lock.lock();
            try {
                if (page != null) {
                    page.destroy();
                }
                if (document == null) {
                    return;
                }

                page = document.loadPage(pageIndex);
                if (page == null) {
                    return;
                }

                AndroidDrawDevice dev = new AndroidDrawDevice(output, 0, 0);
                Matrix ctm = Matrix.Identity();
                int w = output.getWidth();
                int h = output.getHeight();
                float zoom;

                // Compares the bitmap's aspect ratio with the page's. For a 1000x1000 bitmap and a
                // 600x800 page, 1.0 >= 0.75, so zoom = 1000/800 = 1.25 and the page fills the
                // height at 750x1000. For a 500x1000 bitmap the width limits it: zoom = 500/600
                // and the page draws about 500x667.
                zoom = (float) w * 1 / (float) h;
                Rect b = page.getBounds();
                int page_w = (int) (b.x1 - b.x0);
                int page_h = (int) (b.y1 - b.y0);
                float page_ratio = (float) page_w * 1 / (float) page_h;
                // Fit the page into the bitmap while keeping its aspect ratio
                if (zoom >= page_ratio) {
                    zoom = (float) h * 1 / (float) page_h;
                } else {
                    zoom = (float) w * 1 / (float) page_w;
                }
                ctm.scale(zoom);
                // close and destroy run in nested finally blocks, so the native device is freed
                // even when rendering or close throws.
                try {
                    page.run(dev, ctm, null); //RenderPage
                } finally {
                    try {
                        dev.close();
                    } finally {
                        dev.destroy();
                    }
                }

                if (page != null) {
                    page.destroy();
                }
            } catch (Exception e) {
                RemoteLogger.getInstance().log("error", null,
                        ThrowableUtils.getFullStackTrace(e));
            } finally {
                lock.unlock();
            }
        }

        @Override
        public int getPageCount() {
            if (document == null) {
                return 0;
            }
            return document.countPages();
        }

        @Override
        public void close() {
            // After close the document is null, so later calls return the empty defaults.
            lock.lock();
            try {
                if (page != null) {
                    page.destroy();
                }
                if (document != null) {
                    document.destroy();
                }
                document = null;
            } finally {
                lock.unlock();
            }
        }
    }
}
