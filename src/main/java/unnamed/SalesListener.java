/*
 * Optional sales-element and pause callbacks; each defaults to a no-op, so implementers override
 * only what they need.
 */
package unnamed;

import com.vallenix.android.business.sales_view.SalesElement;

public interface SalesListener {

    default void onElementBind(SalesElement element) {
    }

    default void onElementShown(SalesElement element) {
    }

    default void onElementClick(SalesElement element) {
    }

    default void onPause() {
    }
}
