/*
 * Holds one sellable content set: its type code, sale window, price range, sales counters, title
 * and per-subject contents. getElements is the only method that does more than return a field. It
 * reads the element list from the nested ContentDescription and returns an empty list when no
 * description is present.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.business.sales_view.SalesElement;
import com.vallenix.android.common.data.BaseData;

import java.util.Collections;
import java.util.List;

public class O2OContentSet extends BaseData {
    /**
     * Values for the type field; the inline comment on that field names only 2 and 3, and 4 is a
     * third value defined alongside them.
     */
    public static final int TYPE_ONE2ONE = 2;
    public static final int TYPE_SINGLE_SUBJECT = 3;
    public static final int TYPE_FULL_SUBJECT = 4;

    private int type;//2一对一,3单科提分
    private long id;
    private String desc;
    private String promotionSlogan;
    //真实出售的数量统计
    private int sales;
    private float floorPrice;
    private float topPrice;
    //售卖数量的上限
    private int salesLimit;
    private long startSaleTime;
    private long stopSaleTime;
    private int saleStatus;

    private String title;
    private List<O2OSubjectContent> subjectContents;

    private ContentDescription contentDescription;

    /**
     * A missing description yields an immutable empty list, but a description whose own element
     * list is null still passes that null through.
     */
    public List<SalesElement> getElements() {
        if (contentDescription == null) {
            return Collections.emptyList();
        }
        return contentDescription.elements;
    }

    // region get
    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public int getSales() {
        return sales;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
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

    public int getSaleStatus() {
        return saleStatus;
    }

    public String getTitle() {
        return title;
    }

    public List<O2OSubjectContent> getSubjectContents() {
        return subjectContents;
    }
    // endregion

    static class ContentDescription extends BaseData {
        private List<SalesElement> elements;

        private ContentDescription() {}
    }
}
