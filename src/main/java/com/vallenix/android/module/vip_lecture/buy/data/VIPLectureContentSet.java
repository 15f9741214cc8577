/*
 * Holds one content set as received, read only through getters. The description elements sit one
 * level down, inside a package-private ContentDescription. getElements unwraps them so callers
 * never handle that object.
 */
package com.vallenix.android.module.vip_lecture.buy.data;

import com.vallenix.android.business.sales_view.SalesElement;
import com.vallenix.android.common.data.BaseData;

import java.util.Collections;
import java.util.List;

/**
 * One VIP lecture content set on sale: its description elements, price range, sale figures and
 * timing as received, and the products it offers.
 */
public class VIPLectureContentSet extends BaseData {
    private String saleTitle;
    private String promotionSlogan;
    /**
     * floorPrice and topPrice are two floats. This class does not check that one is lower than the
     * other.
     */
    private float floorPrice;
    private float topPrice;
    /**
     * Raw sale state as an int. The class does not interpret its values.
     */
    private int saleStatus;
    private int sales;
    private int salesLimit;
    private long startSaleTime;
    private long stopSaleTime;
    private ContentDescription contentDescription;
    /**
     * Returned by reference from getContents, and null when absent.
     */
    private List<VIPLectureProductInfo> contents;

    /**
     * A missing description gives an empty list.
     */
    public List<SalesElement> getElements() {
        // With no description, the shared immutable empty list is returned, so callers cannot add
        // to it. With a description present, its own list is returned, which is null if elements
        // was absent.
        if (contentDescription == null) {
            return Collections.emptyList();
        }
        return contentDescription.elements;
    }

    public String getSaleTitle() {
        return saleTitle;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public int getSales() {
        return sales;
    }

    public int getSalesLimit() {
        return salesLimit;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public List<VIPLectureProductInfo> getContents() {
        return contents;
    }

    /**
     * The outer class reads the private elements field directly, which Java allows between nested
     * and enclosing classes.
     */
    static class ContentDescription extends BaseData {
        private List<SalesElement> elements;
    }
}
