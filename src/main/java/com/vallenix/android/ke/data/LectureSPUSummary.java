/*
 * Carries the values of one lecture SPU goods card and only stores and returns them; no
 * constructor or setter assigns the fields, so they are filled from outside and any unset field
 * keeps its Java default (null, 0 or false).
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A lecture SPU (one lecture in several specs) as a goods card shows it: title, sale window, price range and discounts.
 */
public class LectureSPUSummary extends BaseData {
    private long id;
    private String title;
    private boolean hasAudition;
    private long startSaleTime;
    private long stopSaleTime;
    /**
     * floorPrice and topPrice are the two ends of the price range the card shows across the SPU's
     * specs.
     */
    private float floorPrice;
    private float topPrice;
    private List<Lecture.Discount> discounts;
    private List<SpecialIdentity> specialIdentities;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasAudition() {
        return hasAudition;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this summary.
     */
    public List<Lecture.Discount> getDiscounts() {
        return discounts;
    }

    public List<SpecialIdentity> getSpecialIdentities() {
        return specialIdentities;
    }
}
