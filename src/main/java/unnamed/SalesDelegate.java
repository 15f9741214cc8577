package unnamed;

import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;

/**
 * How a sale page's purchase ends: where the page's activity already runs a pay flow with a priced
 * product, the purchase pays there; otherwise the sale page opens its pay page.
 */
public class SalesDelegate {
    private final GuideCenter.SaleCenter saleCenter;
    private final BasePayViewModel payViewModel;

    public SalesDelegate(GuideCenter.SaleCenter saleCenter, BasePayViewModel payViewModel) {
        this.saleCenter = saleCenter;
        this.payViewModel = payViewModel;
    }

    public boolean hasCustomFlow() {
        return payViewModel != null && payViewModel.canPay();
    }

    public void runCustomFlow(FbActivity activity) {
        payViewModel.submitPay();
    }
}
