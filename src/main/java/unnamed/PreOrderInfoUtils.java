/*
 * Searches a wrapper's pre-order infos for entries of type 1, 2 or 3. Each method accepts a null
 * wrapper or empty list, returning false or null, and stops at the first match.
 */
package unnamed;

import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;

public class PreOrderInfoUtils {

    public static boolean containsPreOrderType2(PreOrderInfoWrapper wrapper) {
        // True as soon as any info has type 2.
        if (wrapper != null && !CollectionUtils2.isEmpty(wrapper.getPreOrderInfos())) {
            for (PreOrderInfoWrapper.PreOrderInfo info: wrapper.getPreOrderInfos()) {
                if (info.getPreOrderInfoType() == 2) {
                    return true;
                }
            }
        }
        return false;

    }

    public static boolean containsPreOrderType3(PreOrderInfoWrapper wrapper) {
        // Same scan as above, matching type 3.
        if (wrapper != null && !CollectionUtils2.isEmpty(wrapper.getPreOrderInfos())) {
            for (PreOrderInfoWrapper.PreOrderInfo info: wrapper.getPreOrderInfos()) {
                if (info.getPreOrderInfoType() == 3) {
                    return true;
                }
            }
        }
        return false;

    }

    public static boolean containsPreOrderType1(PreOrderInfoWrapper wrapper) {
        if (wrapper != null && !CollectionUtils2.isEmpty(wrapper.getPreOrderInfos())) {
            for (PreOrderInfoWrapper.PreOrderInfo info: wrapper.getPreOrderInfos()) {
                if (info.getPreOrderInfoType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first type 1 info, the same entry containsPreOrderType1 detects; null when
     * absent.
     */
    public static PreOrderInfoWrapper.PreOrderInfo findPreOrderType1Info(PreOrderInfoWrapper wrapper) {

        if (wrapper != null && !CollectionUtils2.isEmpty(wrapper.getPreOrderInfos())) {
            for (PreOrderInfoWrapper.PreOrderInfo info: wrapper.getPreOrderInfos()) {
                if (info.getPreOrderInfoType() == 1) {
                    return info;
                }
            }
        }
        return null;
    }
}
