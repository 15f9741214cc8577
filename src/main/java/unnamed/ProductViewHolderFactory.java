/*
 * Creates ProductViewHolder instances for the selectable group, each inflated from the layout
 * resource given at construction.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.moment.question.pay.MomentProductInfo;

public class ProductViewHolderFactory implements ViewHolderFactory<MomentProductInfo> {
    private int layoutResId;

    public ProductViewHolderFactory(int layoutRes) {
        layoutResId = layoutRes;
    }

    @Override
    public SelectableViewHolder<MomentProductInfo> createViewHolder(ViewGroup parent) {
        return new ProductViewHolder(parent, layoutResId);
    }
}
