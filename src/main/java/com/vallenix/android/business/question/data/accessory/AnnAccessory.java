/*
 * Carries a string-to-string annotation map read from JSON, without setting a type code itself.
 */
package com.vallenix.android.business.question.data.accessory;

import java.util.Map;

public class AnnAccessory extends Accessory {
    private Map<String, String> annMap;

    public Map<String, String> getAnnMap() {
        return annMap;
    }
}
