/*
 * Solution data for one question: its text, source, tag and flag lists and attachments, exposed
 * through public fields and getters. Solution's constructor copies all of these except id onto a
 * copied question.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

public class PureSolution extends BaseData {

    public long id;

    public String solution;

    public String source;

    public IdName[] tags;

    public IdName[] flags;

    public Accessory[] solutionAccessories;

    public long getId() {
        return id;
    }

    public String getSolution() {
        return solution;
    }

    public String getSource() {
        return source;
    }

    public IdName[] getTags() {
        return tags;
    }

    public IdName[] getFlags() {
        return flags;
    }

    public Accessory[] getSolutionAccessories() {
        return solutionAccessories;
    }
}
