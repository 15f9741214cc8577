/*
 * Binds one PDF page into a SubsamplingScaleImageView row for the book preview list. Each holder
 * keeps one PagePreviewRenderer, built from the book model, the shared point bitmap pool and the
 * size of the first page it binds. Later binds release the renderer's earlier work and reuse it.
 * Rendering hands back a bitmap through a callback, and that bitmap becomes the view's image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.pdf.base.PdfViewer;
import com.vallenix.android.smartpen.book.R;

public class BookPdfPageViewHolder extends PdfPageViewHolder {

    /**
     * Created lazily on the first bind and kept for the life of the holder.
     */
    PagePreviewRenderer pageRenderer;
    private BitmapPool pointCache;
    private BookViewModel bookModel;

    public BookPdfPageViewHolder(ViewGroup parent, BookViewModel bookModel, BitmapPool pointCache) {
        super(ViewUtils.inflateView(parent, R.layout.smartpen_book_page_item, false));
        this.bookModel = bookModel;
        this.pointCache = pointCache;
    }

    @Override
    protected void bindPage(int position, int pageIndex, MuPdfLib.PdfRenderer data) {
        // On rebinding, the earlier render is released and the same renderer is reused, so its
        // size stays the size of the first page this holder bound.
        if (pageRenderer != null) {
            pageRenderer.release();
        } else {
            // Page width and height are truncated to ints, for example 595.3 by 841.9 becomes 595
            // by 841.
            PointF pageSize = PdfViewer.getPageSize(data, pageIndex);
            int w = (int) pageSize.x;
            int h = (int) pageSize.y;
            pageRenderer = new PagePreviewRenderer(bookModel, pointCache, w, h);
        }
        // The inflated row layout must be a SubsamplingScaleImageView itself, since itemView is
        // cast directly.
        final SubsamplingScaleImageView pageView = (SubsamplingScaleImageView) itemView;
        pageRenderer.render(data, pageIndex, bitmap -> setPageBitmap(pageView, bitmap));
    }

    private static void setPageBitmap(SubsamplingScaleImageView target, Bitmap bitmap) {
        // ImageSource.cachedBitmap lets the view reuse the rendered bitmap without taking
        // ownership of it.
        target.setImage(ImageSource.cachedBitmap(bitmap));
    }

    @Override
    public void recycle() {
        if (pageRenderer != null) {
            pageRenderer.release();
        }
    }
}
