/*
 * A grid adapter for a paged e-book category list. setResult keeps the result's item list so
 * getItemViewType can read each item's local category. The last position is treated as the footer,
 * which spans the whole grid row. bindItem stamps the page type, category name, parent member type
 * and required member types onto each item before binding it. The three setters should therefore
 * run before items are bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.ebook.adapter.EBookItemHolder;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;

import java.util.ArrayList;
import java.util.List;

public class EBookListAdapter extends PagingAdapter<EBookItemBean, RecyclerView.ViewHolder> {

    private ArrayList<Integer> requiredMemberTypes;
    private int parentMemberType;
    private String categoryName;

    /**
     * Sentinel view type for the footer. It must not equal any item's local category.
     */
    private final int footerViewType = -19870812;

    /**
     * setResult replaces this reference rather than copying the list. It starts empty.
     */
    private List<EBookItemBean> items = new ArrayList<>();

    public EBookListAdapter(LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every item view type shares this one layout and holder.
        return new EBookItemHolder(inflater.inflate(R.layout.vip_ebook_list_adapter_item, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        EBookItemBean eBookItem = getItem(position);
        // Copies the adapter's current settings onto the item each time it is bound, so later
        // setter calls apply on the next bind.
        eBookItem.setRequiredMemberTypes(requiredMemberTypes);
        eBookItem.setLocalPageType("ebook_home_page");
        eBookItem.setLocalConcreteCategoryName(categoryName);
        eBookItem.setLocalParentMemberType(parentMemberType);

        if (holder instanceof EBookItemHolder) {
            ((EBookItemHolder) holder).bind(getItem(position));
        }
    }


    public void setParentMemberType(int parentMemberType) {
        this.parentMemberType = parentMemberType;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setRequiredMemberTypes(ArrayList<Integer> requiredMemberTypes) {
        this.requiredMemberTypes = requiredMemberTypes;
    }

    @Override
    public void setResult(PagingResult<EBookItemBean> result) {
        items = result.items;
        super.setResult(result);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from getItemCount() - 1 onward is the footer. Example: with a count of
        // 11, positions 0 to 9 read items and position 10 is the footer.
        if (position >= getItemCount() - 1) {
            return footerViewType;
        }
        return items.get(position).getLocalCategory();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only grid layouts get this lookup. The footer takes the full span count and every other
        // cell takes one column.
        if (lm != null && lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return isFooterType(type) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Protected so a subclass can widen what counts as a full-row type.
     */
    protected boolean isFooterType(int type) {
        return type == footerViewType;
    }
}
