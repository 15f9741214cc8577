/*
 * Holds one camp sale: its sale window, student count and limit, price range through PriceRange,
 * the tikuPrefix course key, and the sales elements shown on the page. CampBuyFragment reads it
 * from its arguments as a Serializable. Nested SaleDesc must therefore also be Serializable, or
 * writing the set would fail on that field. SaleCenters wraps a list of sets together with an id.
 */
package com.vallenix.android.training_camp.buy.data;

import com.vallenix.android.business.sales_view.SalesElement;
import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import unnamed.PriceRange;

public class CampSet extends BaseData implements PriceRange, Serializable {
    public long id;
    private String title;
    private String topImageUrl;
    private String backdropImageUrl;
    private List<String> bottomImageUrls;
    private SaleDesc saleDesc;
    private int studentCount;
    private int studentLimit;
    private int userBuyContentId;
    /**
     * Both sale times are compared with System.currentTimeMillis, so they are epoch milliseconds.
     */
    private long startSaleTime;
    private long stopSaleTime;
    private float topPrice;
    private float floorPrice;
    private String tikuPrefix;
    private boolean userHasShuati;

    public List<SalesElement> getSalesElements() {
        // A missing saleDesc yields an empty list rather than null.
        return saleDesc != null ? saleDesc.elements : Collections.emptyList();
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public int getStudentLimit() {
        return studentLimit;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getUserBuyContentId() {
        return userBuyContentId;
    }

    public boolean isUserHasShuati() {
        return userHasShuati;
    }

    /**
     * When this flag is true, CampBuyFragment treats the sale as already open and skips the
     * reminder flow.
     */
    public void setUserHasShuati(boolean userHasShuati) {
        this.userHasShuati = userHasShuati;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public String getTitle() {
        return title;
    }

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public String getBackdropImageUrl() {
        return backdropImageUrl;
    }

    public List<String> getBottomImageUrls() {
        return bottomImageUrls;
    }

    @Override
    public float getTopPrice() {
        return topPrice;
    }

    @Override
    public float getFloorPrice() {
        return floorPrice;
    }

    static class SaleDesc extends BaseData implements Serializable {
        private List<SalesElement> elements;

        private SaleDesc() {}
    }

    public static class SaleCenters extends BaseData {
        public long id;
        private List<CampSet> saleCenters;

        public List<CampSet> getSaleCenters() {
            return saleCenters;
        }
    }
}
