/*
 * Shows a mixed list of spec rows and service rows in a RecyclerView, picking a view holder for
 * each row from that row's type code. setSpecOrServices replaces the backing list and redraws
 * everything. Each bind gives the holder a click handler that forwards the clicked spec or service
 * to the caller's callback and then redraws the whole list. SpecOrService wraps one row, and the
 * setter called last on it decides its type.
 */
package com.vallenix.android.ke.detail.spec;

import androidx.arch.core.util.Function;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.ServiceViewHolder;
import unnamed.SpecViewHolder;
import androidx.arch.core.util.Function;

public class SpecAndServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These reuse the SpecOrService type codes, so getItemViewType can return a row's code
     * unchanged: 1 gives a spec holder and any other value gives a service holder.
     */
    private final int viewTypeSpec = SpecOrService.TYPE_SPEC;
    private final int viewTypeService = SpecOrService.TYPE_SERVICE;

    /**
     * Held by reference rather than copied, and null until setSpecOrServices is first called;
     * getItemCount reports 0 while it is null.
     */
    private List<SpecOrService> specOrServices;
    private final Function<Spec, Void> specCallback;
    private final Function<Customer.CustomerService, Void> serviceCallback;

    public SpecAndServiceAdapter(Function<Spec, Void> specCallback, Function<Customer.CustomerService, Void> serviceCallback) {
        this.specCallback = specCallback;
        this.serviceCallback = serviceCallback;
    }

    public void setSpecOrServices(List<SpecOrService> specOrServices) {
        this.specOrServices = specOrServices;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than the spec code falls through to a service holder.
        if (viewType == viewTypeSpec) {
            return new SpecViewHolder(parent);
        } else {
            return new ServiceViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        // The holder's class, not the row's type, decides which payload is read; the two agree
        // because onCreateViewHolder built the holder from getItemViewType for this same position.
        SpecOrService specOrService = specOrServices.get(position);
        if (vHolder instanceof SpecViewHolder) {
            SpecViewHolder holder = (SpecViewHolder) vHolder;
            holder.bind(specOrService.getSpec(), this::onSpecClicked);
        } else if (vHolder instanceof ServiceViewHolder) {
            ServiceViewHolder holder = (ServiceViewHolder) vHolder;
            holder.bind(specOrService.getCustomerService(), this::onServiceClicked);
        }
    }

    /**
     * The callback is optional, but the full redraw happens either way, so every visible holder is
     * bound again after the callback has run.
     */
    private Void onSpecClicked(Spec spec) {
        if (specCallback != null) {
            specCallback.apply(spec);
        }
        notifyDataSetChanged();
        return null;
    }

    private Void onServiceClicked(Customer.CustomerService customerService) {
        if (serviceCallback != null) {
            serviceCallback.apply(customerService);
        }
        notifyDataSetChanged();
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A row on which neither setter was called keeps type 0 and is drawn as a service row.
        if (specOrServices.get(position).getType() == SpecOrService.TYPE_SPEC) {
            return viewTypeSpec;
        }
        return viewTypeService;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils2.isNotEmpty(specOrServices) ? specOrServices.size() : 0;
    }

    /**
     * One list row holding either a spec or a customer service; type records which setter ran
     * last.
     */
    public static class SpecOrService extends BaseData {

        public static final int TYPE_SPEC = 1;
        public static final int TYPE_SERVICE = 2;

        private int type;
        private Spec spec;
        private Customer.CustomerService customerService;

        public int getType() {
            return type;
        }

        public Spec getSpec() {
            return spec;
        }

        /**
         * Setting the spec switches the type but keeps any service set earlier, so after both
         * setters only the last one's payload is shown.
         */
        public void setSpec(Spec spec) {
            this.spec = spec;
            this.type = TYPE_SPEC;
        }

        public Customer.CustomerService getCustomerService() {
            return customerService;
        }

        public void setCustomerService(Customer.CustomerService customerService) {
            this.customerService = customerService;
            this.type = TYPE_SERVICE;
        }
    }
}
