/*
 * Wraps a product with a selection flag for single selection, plus pre-order info and customer
 * service options attached later. Every field is transient, so Java serialization and Gson skip
 * them.
 */
package unnamed;

import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;

import java.util.List;

public class SelectableProduct<T extends Product> implements SingleSelection.Selectable {

    private final transient T product;
    private transient PreOrderInfoWrapper preOrderInfoWrapper;
    private transient List<Customer.CustomerServiceOption> customerServiceOptions;
    /**
     * Public, and also read and written through isSelected and setSelected.
     */
    public transient boolean selected;

    public SelectableProduct(T product) {
        this.product = product;
    }

    public T getProduct() {
        return product;
    }

    public PreOrderInfoWrapper getPreOrderInfoWrapper() {
        return preOrderInfoWrapper;
    }

    public void setPreOrderInfoWrapper(PreOrderInfoWrapper preOrderInfoWrapper) {
        this.preOrderInfoWrapper = preOrderInfoWrapper;
    }

    public List<Customer.CustomerServiceOption> getCustomerServiceOptions() {
        return customerServiceOptions;
    }

    public void setCustomerServiceOptions(List<Customer.CustomerServiceOption> customerInfo) {
        // New options clear the pre-order info, so that info must be set again after the options.
        this.customerServiceOptions = customerInfo;
        setPreOrderInfoWrapper(null);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
