/*
 * Shows a list of e-book items in a RecyclerView. Items whose local category is 10001 become a
 * title row and all others become book cells. The local category doubles as the view type:
 * onCreateViewHolder uses it to pick the holder and layout, and the grid span lookup uses it to
 * decide width. setItems replaces the whole list and redraws it, and every lookup reads that same
 * list.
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

public class EBookBagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EBookItemBean> items = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 10001) {
            return new TitleHolder(inflater.inflate(R.layout.vip_ebook_my_bag_adapter_title, parent, false));
        } else {
            return new EBookItemHolder(inflater.inflate(R.layout.vip_ebook_list_adapter_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EBookItemBean eBookItemBean = items.get(position);
        // Every bound item, title included, gets the local page type "my_bag_read" before it
        // reaches its holder.
        eBookItemBean.setLocalPageType("my_bag_read");
        if (holder instanceof EBookItemHolder) {
            ((EBookItemHolder) holder).bind(eBookItemBean);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).updateCount(eBookItemBean);
        }
    }

    public void setItems(List<EBookItemBean> items) {
        // A null list becomes an empty one, so getItemCount and get never see null.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any category other than 10001 falls through to the book holder in onCreateViewHolder.
        return items.get(position).getLocalCategory();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts get a span lookup; other layout managers keep their default sizing.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // Example: in a 3-column grid, the title takes all 3 spans and each book takes
                    // 1, so the books fill rows of three below the title.
                    return isTitleViewType(viewType) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }


    private boolean isTitleViewType(int viewType) {
        return viewType == 10001;
    }
}
