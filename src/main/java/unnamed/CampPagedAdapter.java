/*
 * Shows paged camp items from PagingAdapter as CampViewHolder rows. Every row is built with
 * isMyCamp false, so the subtitle shows the target and the button follows the camp and user
 * status. The load-more callback goes straight to the base class, and button clicks pass the row's
 * camp to onCampClick. createCampViewHolder and bindCampViewHolder are the overridable steps
 * behind the base class's create and bind calls.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;

public class CampPagedAdapter extends PagingAdapter<LeadStudyCamp, RecyclerView.ViewHolder> {
    private final ValueConsumer<LeadStudyCamp> onCampClick;

    public CampPagedAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, ValueConsumer<LeadStudyCamp> onCampClick) {
        super(loadMoreCallback);
        this.onCampClick = onCampClick;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCampViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns only what createCampViewHolder
        // builds, which is typed CampViewHolder.
        bindCampViewHolder((CampViewHolder) holder, position);
    }

    protected CampViewHolder createCampViewHolder(ViewGroup parent, int viewType) {
        return new CampViewHolder(parent, false);
    }

    protected void bindCampViewHolder(CampViewHolder holder, int position) {
        holder.bind(getItem(position), onCampClick);
    }
}
