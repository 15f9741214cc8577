/*
 * Adds the review text on top of the smart-pen answer fields.
 */
package com.vallenix.android.essay.prime_manual.report;

// 普通批改
public class PrimeManualUserAnswer extends PrimeManualSmartpenUserAnswer {
    private String review;

    public String getReview() {
        return review;
    }
}
