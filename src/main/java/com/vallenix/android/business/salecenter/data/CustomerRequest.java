/*
 * Request body that pairs the ordered content, given by id and type, with the services the user
 * picked. The Customer overload walks every option of every service and turns each selected one
 * into a ChosenService carrying its service's type and the option's id. It then hands that list to
 * the list overload, which builds the OrderContent and attaches chosenServices only when the list
 * is non-empty, leaving the field null otherwise.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;

public class CustomerRequest extends BaseData {

    /**
     * 内容
     */
    private OrderContent orderContent;

    /**
     * 选择的服务
     */
    private List<ChosenService> chosenServices;

    /**
     * Private, so orderContent can only be set through create.
     */
    private void setOrderContent(OrderContent orderContent) {
        this.orderContent = orderContent;
    }

    public void setChosenServices(List<ChosenService> chosenServices) {
        this.chosenServices = chosenServices;
    }

    /**
     * productCategory becomes contentType and productId becomes contentId; for example, create(7,
     * 2, an empty list) gives orderContent with contentId 7 and contentType 2, and no
     * chosenServices.
     */
    public static CustomerRequest create(long productId, int productCategory, List<ChosenService> chosenServices) {
        CustomerRequest result = new CustomerRequest();
        OrderContent content = new OrderContent();
        content.setContentType(productCategory);
        content.setContentId(productId);
        result.setOrderContent(content);
        if (CollectionUtils2.isNotEmpty(chosenServices)) {
            result.setChosenServices(chosenServices);
        }
        return result;
    }

    /**
     * A null customer produces no chosen services, and unselected options or services without
     * options add nothing. For example, one service of type 3 with options 10 (selected) and 11
     * (not selected) gives a single ChosenService with serviceType 3 and serviceId 10.
     */
    public static CustomerRequest create(long productId, int productCategory, Customer customer) {
        List<ChosenService> chosenServices = new LinkedList<>();
        if (customer != null) {
            for (Customer.CustomerService customerService : customer.getCustomerServices()) {
                if (CollectionUtils2.isEmpty(customerService.getServiceOptions())) {
                    continue;
                }
                for (Customer.CustomerServiceOption serviceOption : customerService.getServiceOptions()) {
                    if (!serviceOption.isSelected()) {
                        continue;
                    }
                    ChosenService chosenService = new ChosenService();
                    chosenService.setServiceType(customerService.getServiceType());
                    chosenService.setServiceId(serviceOption.getId());
                    chosenServices.add(chosenService);
                }
            }
        }
        return create(productId, productCategory, chosenServices);
    }

    /**
     * One picked option: serviceId holds the option's id and serviceType holds the type of the
     * service it belongs to.
     */
    public static class ChosenService extends BaseData {
        private long serviceId;
        private int serviceType;

        public long getServiceId() {
            return serviceId;
        }

        public void setServiceId(long serviceId) {
            this.serviceId = serviceId;
        }

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }
    }


    public static class OrderContent extends BaseData {
        private long contentId;

        private int contentType;

        public long getContentId() {
            return contentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }
    }
}
