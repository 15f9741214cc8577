/*
 * Customization pricing for an item: a base price, a pay price, discounts and a list of services
 * whose options can be chosen. parse turns each service that has options into a label group whose
 * labels wrap those options, so setChosen on a label writes straight through to the option's
 * selected flag. mergeServiceOptions then collects the selected options across all services. The
 * selected flag is read from and written to the JSON key chosen.
 */
package com.vallenix.android.business.salecenter.data;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;

// 定制服务
public class Customer extends BaseData {
    /**
     * 基础价格
     */
    private float price;

    /**
     * 支付金额
     */
    private float payPrice;

    private List<CustomerService> customerServices;

    private List<Discount> discounts;

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public List<CustomerService> getCustomerServices() {
        return customerServices;
    }

    /**
     * Services whose options are null or empty are skipped; for example, three services with 2, 0
     * and 1 options give two groups. Each group keeps a reference to its service, so its labels
     * act on that service's own option objects.
     */
    public static List<SPULabelGroup> parse(Customer customer) {
        List<SPULabelGroup> spuLabelGroups = new LinkedList<>();
        for (CustomerService customerService : customer.getCustomerServices()) {
            if (CollectionUtils2.isEmpty(customerService.getServiceOptions())) {
                continue;
            }
            spuLabelGroups.add(new CustomSPULabelGroup(customerService));
        }
        return spuLabelGroups;
    }

    /**
     * Label group backed by a single service, titled with the service name.
     */
    static class CustomSPULabelGroup extends SPULabelGroup {
        private final CustomerService customerService;

        private final List<SPULabel> spuLabels = new LinkedList<>();

        public CustomSPULabelGroup(CustomerService customerService) {
            this.customerService = customerService;
        }

        @Override
        public String getLabelTitle() {
            return customerService.getName();
        }

        @Override
        public List<SPULabel> getLabelValues() {
            // Labels are built only while the cached list is empty, so repeated calls return the
            // same list and the same label objects. A service with null or empty options returns
            // an empty list every time.
            if (!CollectionUtils2.isNotEmpty(spuLabels) && !CollectionUtils2.isEmpty(customerService.getServiceOptions())) {
                for (CustomerServiceOption customerServiceOption : customerService.getServiceOptions()) {
                    spuLabels.add(new CustomSPULabel(customerService, customerServiceOption));
                }
            }
            return spuLabels;
        }
    }

    /**
     * Label backed by one service option; its chosen state lives on the option, so every label
     * built from that option shares it.
     */
    public static class CustomSPULabel extends SPULabel {
        private final CustomerService customerService;

        private final CustomerServiceOption serviceOption;

        public CustomSPULabel(CustomerService customerService, CustomerServiceOption serviceOption) {
            this.customerService = customerService;
            this.serviceOption = serviceOption;
        }

        @Override
        public String getLabelValue() {
            return serviceOption.getTitle();
        }

        @Override
        public boolean isChosen() {
            return serviceOption.isSelected();
        }

        @Override
        public void setChosen(boolean chosen) {
            serviceOption.setSelected(chosen);
        }

        public CustomerServiceOption getServiceOption() {
            return serviceOption;
        }

        public CustomerService getCustomerService() {
            return customerService;
        }

        /**
         * Two labels are equal when their options share both id and title; the service is not
         * compared.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof CustomSPULabel)) {
                return false;
            }
            CustomSPULabel otherLabel = (CustomSPULabel)other;
            return serviceOption.getId() == otherLabel.serviceOption.getId() && TextUtils.equals(serviceOption.getTitle(), otherLabel.serviceOption.getTitle());
        }
    }

    public static class CustomerService extends BaseData {
        private String name;
        private int serviceType;
        private List<CustomerServiceOption> serviceOptions;

        public int getServiceType() {
            return serviceType;
        }

        public String getName() {
            return name;
        }

        public List<CustomerServiceOption> getServiceOptions() {
            return serviceOptions;
        }
    }

    public static class CustomerServiceOption extends BaseData {
        private long id;
        private String title;
        private CustomerRequest.OrderContent orderContent;

        /**
         * Because this maps to chosen, the server's chosen state arrives here, and whatever
         * setSelected leaves is what CustomerRequest.create and mergeServiceOptions pick up.
         */
        @SerializedName("chosen")
        private boolean selected;


        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public CustomerRequest.OrderContent getOrderContent() {
            return orderContent;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Returns a new list of the selected options, in service order and then option order. A null
     * customer or a null service list gives an empty list, and services with null options are
     * skipped.
     */
    public static List<CustomerServiceOption> mergeServiceOptions(Customer customer) {
        List<CustomerServiceOption> result = new ArrayList<>();
        if (customer == null || customer.getCustomerServices() == null) {
            return result;
        }
        for (CustomerService service : customer.getCustomerServices()) {
            if (service.getServiceOptions() == null) {
                continue;
            }
            for (CustomerServiceOption option : service.getServiceOptions()) {
                if (option.isSelected()) {
                    result.add(option);
                }
            }
        }
        return result;
    }

}
