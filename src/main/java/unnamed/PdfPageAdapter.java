/*
 * Shows PDF pages in a RecyclerView: every page of the renderer, or only the pages listed in
 * pageIndices, in list order. Binding passes the position, the resolved page number and the
 * renderer to the view holder, and recycling lets the holder release its content.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class PdfPageAdapter<VH extends PdfPageViewHolder> extends RecyclerView.Adapter {
    protected MuPdfLib.PdfRenderer renderer;
    private List<Integer> pageIndices;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((VH) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((VH) holder);
    }

    public void setRenderer(MuPdfLib.PdfRenderer renderer) {
        this.renderer = renderer;
    }

    public void setPageIndices(List<Integer> pageIndices) {
        this.pageIndices = pageIndices;
    }

    public void bindPage(VH holder, int position) {
        holder.bindPage(position, resolvePageIndex(position), renderer);
    }

    public void recycleViewHolder(VH holder) {
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        // No renderer means an empty list. Neither setter refreshes the list by itself.
        if (renderer == null) {
            return 0;
        }
        return pageIndices == null ? renderer.getPageCount() : pageIndices.size();
    }

    public int resolvePageIndex(int position) {
        return mapIndex(pageIndices, position);
    }

    /**
     * With indices [4, 7, 9], position 1 maps to page 7. With no list, or with a position past its
     * end, the position is used as is.
     */
    private static int mapIndex(List<Integer> indices, int position) {
        return indices == null || position >= indices.size() ? position :
                indices.get(position).intValue();
    }
}
