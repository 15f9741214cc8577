/*
 * Extends a sale-centre product with its service options and pre-order info, and lets
 * SingleSelection mark it as chosen. The getters and setters store the two extra values as given.
 */
package com.vallenix.android.module.pay.activity.base_new;

import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;

import java.util.List;

import unnamed.SingleSelection;

/**
 * 产品信息
 * 增加服务选项信息
 */
@Deprecated
public class ProductInfo extends Product implements SingleSelection.Selectable {
    /**
     * Being transient, it is skipped by Java serialization and by Gson's default settings, so a
     * deserialized product starts unselected.
     */
    public transient boolean selected;

    /**
     * Null until setServiceOptions is called; the getter returns the stored list itself.
     */
    private List<Customer.CustomerServiceOption> serviceOptions;

    private PreOrderInfoWrapper preOrderInfoWrapper;

    public PreOrderInfoWrapper getPreOrderInfoWrapper() {
        return preOrderInfoWrapper;
    }

    public void setPreOrderInfoWrapper(PreOrderInfoWrapper preOrderInfoWrapper) {
        this.preOrderInfoWrapper = preOrderInfoWrapper;
    }

    public List<Customer.CustomerServiceOption> getServiceOptions() {
        return serviceOptions;
    }

    public void setServiceOptions(List<Customer.CustomerServiceOption> serviceOptions) {
        this.serviceOptions = serviceOptions;
    }

    /**
     * Selection state for SingleSelection is stored only in the transient field.
     */
    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(boolean b) {
        this.selected = b;
    }
}
