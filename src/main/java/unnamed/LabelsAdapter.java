package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.uni.activity.papers.label.LabelViewHolder;

/**
 * Rows of paper labels; a tap hands the label to the callback.
 */
public class LabelsAdapter extends PagingAdapter<Label, LabelViewHolder> {

    private final Callback2<Label, Label> callback;

    public LabelsAdapter(LoadMoreCallback loadMoreCallback, Callback2<Label, Label> callback) {
        super(loadMoreCallback);
        this.callback = callback;
    }

    @Override
    protected LabelViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(parent);
    }

    @Override
    protected void bindItem(LabelViewHolder holder, int position) {
        holder.bindLabel(getItem(position), callback);
    }
}
