/*
 * Creates DailyInterviewGroupViewHolder instances for a parent, each inflating the one layout id
 * fixed at construction.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.module.msfd.enroll.data.DailyInterviewGroupSummary;

public class DailyInterviewGroupViewHolderFactory implements
        ViewHolderFactory<DailyInterviewGroupSummary> {

    private int layoutId;

    public DailyInterviewGroupViewHolderFactory(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public SelectableViewHolder<DailyInterviewGroupSummary> createViewHolder(ViewGroup parent) {
        return new DailyInterviewGroupViewHolder(parent, layoutId);
    }
}
