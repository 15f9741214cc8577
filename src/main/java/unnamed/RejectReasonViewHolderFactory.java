/*
 * Builds RejectReasonViewHolder cells for a selectable group, each inflated from the layout given
 * at construction.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.moment.question.reject.RejectReason;

public class RejectReasonViewHolderFactory implements ViewHolderFactory<RejectReason> {
    private int layoutResId;

    public RejectReasonViewHolderFactory(int layoutRes) {
        layoutResId = layoutRes;
    }

    @Override
    public SelectableViewHolder<RejectReason> createViewHolder(ViewGroup parent) {
        return new RejectReasonViewHolder(parent, layoutResId);
    }
}
