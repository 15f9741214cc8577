/*
 * Holds one history entry read from JSON: its id, the question id, a service-life flag, and a
 * nested review with its own id and title.
 */
package com.vallenix.android.module.prime_manual.history;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class PrimeManualHistoryItem extends BaseData {

    private long id;
    private long questionId;
    private boolean inServiceLife;

    /**
     * Gson fills this field from the JSON key primeManualReview, not from the field name.
     */
    @SerializedName("primeManualReview")
    private ManualReview manualReview;

    public long getId() {
        return id;
    }

    public long getQuestionId() {
        return questionId;
    }

    public boolean isInServiceLife() {
        return inServiceLife;
    }

    public ManualReview getManualReview() {
        return manualReview;
    }

    public static class ManualReview extends BaseData {
        private long id;
        private String title;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
