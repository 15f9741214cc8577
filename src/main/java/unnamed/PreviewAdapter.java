/*
 * Creates PreviewViewHolder rows for PDF page thumbnails and hands every holder the same page
 * loader, bitmap pool, click callback and selection test given to the constructor.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PreviewAdapter extends PdfPageAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreviewHolder(parent, viewType);
    }

    private BookViewModel pageLoader;

    private BitmapPool bitmapPool;

    ValueConsumer<Integer> onPageClick;

    /**
     * Maps a position to whether that page is highlighted. Holders call it at bind time, so a
     * change in the selection shows only after the row is rebound.
     */
    ValueMapper<Integer, Boolean> isPageSelected;

    public PreviewAdapter(BookViewModel pageLoader, BitmapPool bitmapPool, ValueConsumer<Integer> onPageClick, ValueMapper<Integer, Boolean> isPageSelected) {
        this.pageLoader = pageLoader;
        this.bitmapPool = bitmapPool;
        this.onPageClick = onPageClick;
        this.isPageSelected = isPageSelected;
    }

    @NonNull
    public PreviewViewHolder createPreviewHolder(ViewGroup parent, int viewType) {
        return new PreviewViewHolder(parent, pageLoader, bitmapPool, onPageClick, isPageSelected);
    }
}
