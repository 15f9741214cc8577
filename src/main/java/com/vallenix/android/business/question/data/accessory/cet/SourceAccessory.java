/*
 * Carries a single source string, read through getSource and never changed here.
 */
package com.vallenix.android.business.question.data.accessory.cet;

import com.vallenix.android.business.question.data.accessory.Accessory;

public class SourceAccessory extends Accessory {

    private String source;

    public String getSource() {
        return source;
    }
}
