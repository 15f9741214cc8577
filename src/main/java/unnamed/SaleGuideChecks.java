/*
 * Matches sale guide ids against two fixed values: 50 for the default guide and 51 for the
 * secondary one.
 */
package unnamed;

import com.vallenix.android.business.salecenter.data.GuideCenter;

public class SaleGuideChecks {
    public static boolean isDefaultSaleGuide(GuideCenter.SaleGuide saleGuide) {
        return saleGuide.getId() == 50;
    }

    public static boolean isDefaultSaleGuideId(int id) {
        return id == 50;
    }

    public static boolean isSecondarySaleGuideId(int id) {
        return id == 51;
    }
}
