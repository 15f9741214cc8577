/*
 * A grid adapter for the favorites section of the user's e-book bag. It mixes title rows (view
 * type 10001) with e-book items and a trailing footer. setResult copies the result's items into
 * its own list, and getItemViewType reads each item's local category. In a grid, title rows and
 * the footer span the whole row while books take one column. bindItem tags each item with the page
 * type my_bag_favorite before binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.ebook.adapter.EBookItemHolder;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.module.vip.ebook.mybag.adapter.TitleHolder;

import java.util.ArrayList;
import java.util.List;

public class MyBagFavoriteAdapter extends PagingAdapter<EBookItemBean, RecyclerView.ViewHolder> {

    /**
     * Footer sentinel. It must differ from every item category and from the title type 10001.
     */
    private final int footerViewType = -19870812;

    /**
     * Keeps one list object that setResult clears and refills.
     */
    private List<EBookItemBean> items = new ArrayList<>();

    public MyBagFavoriteAdapter(LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Title rows use their own layout. Every other item type gets the e-book holder.
        if (viewType == 10001) {
            return new TitleHolder(inflater.inflate(R.layout.vip_ebook_my_bag_adapter_title, parent, false));
        }
        return new EBookItemHolder(inflater.inflate(R.layout.vip_ebook_list_adapter_item, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds read the item at this position, and title items carry the count the
        // title shows.
        EBookItemBean eBookItemBean = items.get(position);
        eBookItemBean.setLocalPageType("my_bag_favorite");
        if (holder instanceof EBookItemHolder) {
            ((EBookItemHolder) holder).bind(eBookItemBean);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).updateCount(items.get(position));
        }
    }

    @Override
    public void setResult(PagingResult<EBookItemBean> result) {
        // Copies rather than keeps result.items, so later changes to that list don't reach this
        // adapter.
        items.clear();
        items.addAll(result.items);
        super.setResult(result);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from the last one onward report the footer type.
        if (position >= getItemCount() - 1) {
            return footerViewType;
        }

        return items.get(position).getLocalCategory();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm != null && lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Example: with a span count of 2, a title row takes both columns and books
                    // sit two to a row.
                    return isFooterOrTitleType(type) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean isFooterOrTitleType(int type) {
        return type == footerViewType || type == 10001;
    }
}
