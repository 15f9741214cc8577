// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.OrderInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

/**
 * An order card sent to the helpdesk.
 */
public class OrderInfo {
    private String title;
    private String price;
    private String imageUrl;
    private String itemUrl;

    public OrderInfo title(String title) {
        this.title = title;
        return this;
    }

    public OrderInfo price(String price) {
        this.price = price;
        return this;
    }

    public OrderInfo imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public OrderInfo itemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
        return this;
    }
}
