/*
 * Describes one subject inside a content set: the subject, its sale status, sales and sales-limit
 * counters, a title, a description and the product entries sold under it. It keeps the same kind
 * of counters as O2OContentSet, at subject level. The getters return fields unchanged, so unset
 * values come back as null or zero.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.pay.data.O2OProductInfo;

import java.util.List;

public class O2OSubjectContent extends BaseData {
    //售卖数量的上限
    private int salesLimit;
    private int saleStatus;
    //真实出售的数量统计
    private int sales;
    private O2OSubject subject;

    private String contentsTitle;
    private String subjectDesc;
    private List<O2OProductInfo> contents;

    // region get
    public int getSales() {
        return sales;
    }

    public int getSalesLimit() {
        return salesLimit;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public O2OSubject getSubject() {
        return subject;
    }

    public String getContentsTitle() {
        return contentsTitle;
    }

    public String getSubjectDesc() {
        return subjectDesc;
    }

    public List<O2OProductInfo> getContents() {
        return contents;
    }
    // endregion
}
