/*
 * Holds six earnings amounts as doubles, with a getter for each and no setters. Because they are
 * doubles, any sum of them can carry floating-point rounding.
 */
package com.vallenix.android.moment.post.homepage.fund;

import com.vallenix.android.common.data.BaseData;

/**
 * A replier's Q&A earnings: unsettled and settled totals, and the settled part by source.
 */
public class FundStat extends BaseData {
    private double unsettledFund;
    /**
     * Nothing here checks that the four settled parts add up to settledFund.
     */
    private double settledFund;
    private double settledAnswerFund;
    private double settledFocusFund;
    private double settledEssenceFund;
    private double settledOtherFund;

    public double getUnsettledFund() {
        return unsettledFund;
    }

    public double getSettledFund() {
        return settledFund;
    }

    public double getSettledAnswerFund() {
        return settledAnswerFund;
    }

    public double getSettledFocusFund() {
        return settledFocusFund;
    }

    public double getSettledEssenceFund() {
        return settledEssenceFund;
    }

    public double getSettledOtherFund() {
        return settledOtherFund;
    }
}
