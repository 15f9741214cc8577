/*
 * Binds one thumbnail row. It sizes the image to fit the page inside an 81.5dp-wide box, shows a
 * page label colored by the selection test, and forwards clicks. Each holder owns one
 * PagePreviewRenderer, created on the first bind and released then reused on later binds; it fills
 * the image through setPreviewBitmap. recycle releases it so its bitmap goes back to the pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.pdf.base.PdfViewer;
import com.vallenix.android.smartpen.book.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PreviewViewHolder extends PdfPageViewHolder {

    PagePreviewRenderer renderer;

    private BookViewModel pageLoader;

    private BitmapPool bitmapPool;

    ValueConsumer<Integer> onItemClick;

    ValueMapper<Integer, Boolean> isPageSelected;

    public PreviewViewHolder(ViewGroup parent, BookViewModel pageLoader,
                             BitmapPool bitmapPool, ValueConsumer<Integer> onItemClick,
                             ValueMapper<Integer, Boolean> isPageSelected) {
        super(ViewUtils.inflateView(parent, R.layout.smartpen_book_preview_item, false));
        this.pageLoader = pageLoader;
        this.bitmapPool = bitmapPool;
        this.onItemClick = onItemClick;
        this.isPageSelected = isPageSelected;
    }

    @Override
    protected void bindPage(int position, int pageIndex, MuPdfLib.PdfRenderer renderer) {
        // Width is capped at 81.5dp and height at the screen height. The fitted size is used both
        // for the ImageView and for the renderer's bitmap.
        PointF maxSize = new PointF(DimenUtils.dpToPx(81.5f), ScreenUtils.getScreenHeight());
        PointF previewSize = PdfViewer.fitInside(renderer.getPageSize(pageIndex), maxSize);

        ImageView previewImage = itemView.findViewById(R.id.preview_image);
        ViewUtils.setSize(previewImage, (int) previewSize.x, (int) previewSize.y);
        // The placeholder background shows until the renderer delivers its first bitmap.
        previewImage.setImageResource(R.drawable.smartpen_pdf_bg);

        TextView positionText = itemView.findViewById(R.id.preview_position);
        // The label is 1-based: position 0 reads as page 1.
        positionText.setText(String.format("第%s页", position + 1));
        int colorId = isPageSelected.apply(position) ? R.color.fb_blue : R.color.fb_black;
        positionText.setTextColor(itemView.getResources().getColor(colorId));

        itemView.setOnClickListener(view -> onItemClicked(position, view));

        // Releasing before reuse detaches the old page's stroke listener and returns the bitmap,
        // so render obtains a new one. The renderer keeps the size it was created with on the
        // first bind.
        if (this.renderer != null) {
            this.renderer.release();
        } else {
            this.renderer = new PagePreviewRenderer(pageLoader, bitmapPool, (int) previewSize.x, (int) previewSize.y);
        }
        this.renderer.render(renderer, pageIndex, bitmap -> setPreviewBitmap(previewImage, bitmap));
    }

    private void onItemClicked(int position, View view) {
        if (onItemClick != null) {
            onItemClick.accept(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void setPreviewBitmap(ImageView previewImage, Bitmap bitmap) {
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    public void recycle() {
        if (renderer != null) {
            renderer.release();
        }
    }
}
