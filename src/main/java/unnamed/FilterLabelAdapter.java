/*
 * Shows filter labels as title, divider and normal rows, choosing the layout from each item's
 * viewType (0 title, 1 normal, 2 divider). Title and normal rows report their position to the
 * single OnFilterLabelClickListener, and dividers get no click handler. setItems only swaps the
 * list, so the caller must notify the adapter afterwards for the view to refresh.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.course.filterlabel.FilterLabelNormalVH;
import com.vallenix.android.module.vip.course.filterlabel.FilterLabelTitleVH;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FilterLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller, not copied. getItems returns this same list.
     */
    List<FilterLabelItem> items;


    public FilterLabelAdapter(List<FilterLabelItem> items) {
        this.items = items;
    }

    private OnFilterLabelClickListener clickListener;

    public interface OnFilterLabelClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnFilterLabelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<FilterLabelItem> items) {
        this.items = items;
    }

    public List<FilterLabelItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据 viewType 来确定 viewHolder
        if (viewType == 0) {
            return new FilterLabelTitleVH(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.vip_course_filter_label_item_title, parent, false));
        }
        if (viewType == 2) {
            return new FilterLabelDividerVH(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.vip_course_filter_label_item_divider, parent, false));
        }
        if (viewType == 1) {
            return new FilterLabelNormalVH(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.vip_course_filter_label_item_normal, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterLabelTitleVH) {
            ((FilterLabelTitleVH) holder).bind(items.get(position),
                    (title) -> onLabelClicked(position, title));
        } else if (holder instanceof FilterLabelNormalVH) {
            ((FilterLabelNormalVH) holder).bind(items.get(position));
            holder.itemView.setOnClickListener(view -> onLabelViewClicked(position, view));
        }
    }

    /**
     * Only the position is passed on. A listener must be set before any row is tapped.
     */
    private void onLabelClicked(int position, FilterLabelItem e) {
        clickListener.onClick(position);
    }

    private void onLabelViewClicked(int position, View v) {
        clickListener.onClick(position);
        // Records the click for analytics after the listener runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Each item decides its own row type through its viewType field.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
