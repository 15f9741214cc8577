/*
 * Read-only sale info for a content SPU: its label groups, the chosen content with its chosen
 * labels, a floor and top price with a display type, hint text and recommendation text. customer
 * is the only field with a setter, so it is the only part callers can replace after the object is
 * built.
 */
package com.vallenix.android.business.salecenter.data;

import java.util.List;

public class ContentSPUDetail extends SaleInfo {
    private int id;

    /**
     * The available label groups; the labels already picked for chosenContent are kept separately
     * in chosenContentLabels.
     */
    private List<SPULabelGroup> labels;

    private Customer customer; // 定制服务

    private Product chosenContent;

    private List<SPULabel> chosenContentLabels;

    private float floorPrice;

    private float topPrice;

    private int priceDisplayType;

    private boolean hasUserChosenContent;

    private boolean hasUserChosenLabels;

    private String specialHint; // 特殊提示

    private boolean recommend;

    private String recommendDesc;

    public boolean isRecommend() {
        return recommend;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public String getSpecialHint() {
        return specialHint;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getPriceDisplayType() {
        return priceDisplayType;
    }

    public int getId() {
        return id;
    }

    public boolean isHasUserChosenContent() {
        return hasUserChosenContent;
    }

    public boolean isHasUserChosenLabels() {
        return hasUserChosenLabels;
    }

    public Product getChosenContent() {
        return chosenContent;
    }

    public List<SPULabel> getChosenContentLabels() {
        return chosenContentLabels;
    }

    public List<SPULabelGroup> getLabels() {
        return labels;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
    }
}
