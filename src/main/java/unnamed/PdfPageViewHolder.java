/*
 * Base view holder for one PDF page: subclasses draw the given page with the renderer and release
 * it in recycle.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PdfPageViewHolder extends RecyclerView.ViewHolder {
    public PdfPageViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bindPage(int position, int pageIndex, MuPdfLib.PdfRenderer renderer);
    public abstract void recycle();
}
