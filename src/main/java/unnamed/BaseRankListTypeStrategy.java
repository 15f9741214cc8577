package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;

/**
 * What differs between the rank lists of one rank type (1 challenge, 0 daily report, else study
 * room): the layouts, the data source and the rows.
 */
abstract class BaseRankListTypeStrategy {
    protected int rankType;

    public abstract int getTitleLayout();

    public abstract int getItemLayout();

    public abstract RankListViewModel createViewModel(Fragment fragment, long userId, long courseId, long day, long challengeId);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, long userId);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int rankType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, BaseData data);
}
