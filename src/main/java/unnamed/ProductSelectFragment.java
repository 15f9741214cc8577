/*
 * Deprecated presenter that shows products in a two-column, single-choice selectable grid and asks
 * hubProvider to load a discount for the chosen product. setProducts must run after onBound,
 * because productGroup is only assigned there.
 */
package unnamed;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.pay.MomentProductInfo;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

@Deprecated
public class ProductSelectFragment extends BaseOrderPresenter {
    private SelectableGroup<MomentProductInfo> productGroup;

    public ProductSelectFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.moment_pay_product_view;
    }

    @Override
    protected void onBound() {
        super.onBound();
        this.productGroup = this.view.findViewById(R.id.selectable_group);
        // Two columns with 10dp gaps both ways; single selection that can't be cleared, so one
        // product always stays chosen once picked.
        SelectableGroup.Options options = (new SelectableGroup.Options.Builder()).setSpanCount(2).setHorizontalSpacing(DensityUtils.dp2px(10.0F)).setVerticalSpacing(DensityUtils.dp2px(10.0F)).setMultiSelect(false).setDeselectable(false).build();
        this.productGroup.setup(new ProductViewHolderFactory(R.layout.moment_pay_product_item_view), (momentProductInfo, selection) -> ProductSelectFragment.this.onProductSelected(momentProductInfo, selection), options);
    }

    /**
     * selection is unused; only the product just chosen decides which discount loads.
     */
    private void onProductSelected(MomentProductInfo product, List selection) {
        this.hubProvider.loadDiscount(product);
    }

    public void setProducts(List<MomentProductInfo> products) {
        // Products that arrive already selected get their discount requested before the grid shows
        // them, because no selection event fires for them.
        for (MomentProductInfo product : products) {
            if (product.isSelected()) {
                this.hubProvider.loadDiscount(product);
            }
        }

        this.productGroup.setItems(products);
    }
}
