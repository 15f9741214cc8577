/*
 * Lists downloaded PDF files in a paged recycler view and tracks which ones the user has checked.
 * Each row is bound through DownloadPdfViewHolder with the shared selection set, both callbacks,
 * the current selectable flag, and whether pdfPathResolver reports the file as still downloading.
 * setResult keeps the result's item list so selectAll can fill the selection from it.
 * clearSelection empties the selection, and both it and selectAll report the new count through
 * onCountChanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.paging.LoadState;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.ui.paper.DownloadPdfViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadPdfAdapter extends RemovableRecyclerAdapter<PdfFileItem, RecyclerView.ViewHolder> {

    /**
     * The same set is passed to every bound holder. Being a HashSet, membership follows
     * PdfFileItem's equals and hashCode, so equal items count once.
     */
    private final Set<PdfFileItem> selectedItems = new HashSet<>();
    private final Callback2<PdfFileItem, Boolean> onCheckChanged;
    private final Callback2<Integer, Boolean> onCountChanged;
    private final PaperDownloadManager pdfPathResolver;
    private List<PdfFileItem> items6;
    /**
     * Read only at bind time, so a change shows on a row the next time that row is bound.
     */
    private boolean selectable;

    public DownloadPdfAdapter(PagingAdapter.AdapterConfig config, Callback2<PdfFileItem, Boolean> onCheckChanged, Callback2<Integer, Boolean> onCountChanged, PaperDownloadManager pdfPathResolver) {
        super(config);
        this.onCheckChanged = onCheckChanged;
        this.onCountChanged = onCountChanged;
        this.pdfPathResolver = pdfPathResolver;
    }

    @Override
    public void setResult(PagingResult result) {
        super.setResult(result);
        this.items6 = result.items;
    }

    protected DownloadPdfViewHolder createPdfViewHolder(ViewGroup parent, int viewType) {
        return new DownloadPdfViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_download_pdf_item, parent, false));
    }

    protected void bindPdfViewHolder(DownloadPdfViewHolder holder, int position) {
        PdfFileItem item = (PdfFileItem) getItem(position);
        // The lookup uses both the item's source URL and its local path.
        boolean isDownloading = pdfPathResolver.isDownloading(item.meta.sourceUrl, item.path);
        holder.bind(item, selectedItems, onCheckChanged, onCountChanged, selectable, isDownloading);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPdfViewHolder(parent, viewType);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        super.bindLoadMore(holder, position, loadState);
        // hide the load-more view
        if (holder.itemView.getLayoutParams() != null) {
            // setLayoutParams is called again with the same object because that requests a new
            // layout, which is what makes the zero height take effect.
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindPdfViewHolder((DownloadPdfViewHolder) holder, position);
    }

    public void selectAll() {
        selectedItems.clear();
        if (CollectionUtils2.isNotEmpty(items6)) {
            selectedItems.addAll(items6);
        }
        // Rows are redrawn before the count is reported. With a null or empty list the set stays
        // empty and 0 is reported.
        notifyDataSetChanged();
        onCountChanged.apply(selectedItems.size());
    }

    public void clearSelection() {
        selectedItems.clear();
        onCountChanged.apply(selectedItems.size());
        notifyDataSetChanged();
    }

    public Set<PdfFileItem> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

}
