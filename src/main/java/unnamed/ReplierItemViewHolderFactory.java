/*
 * Builds ReplierItemViewHolder cells for a selectable group, each inflated from the layout given
 * at construction.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.moment.user.data.UserInfo;

public class ReplierItemViewHolderFactory implements ViewHolderFactory<UserInfo> {
    private int layoutResId;

    public ReplierItemViewHolderFactory(int layoutRes) {
        layoutResId = layoutRes;
    }

    @Override
    public SelectableViewHolder<UserInfo> createViewHolder(ViewGroup parent) {
        return new ReplierItemViewHolder(parent, layoutResId);
    }
}
