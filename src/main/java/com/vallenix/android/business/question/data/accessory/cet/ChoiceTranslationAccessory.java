/*
 * Holds a map from string keys to arrays of OptionTranslateItem, each pairing a label with its
 * translation text. Every member has only a getter, so the code here reads these values but never
 * changes them.
 */
package com.vallenix.android.business.question.data.accessory.cet;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

import java.util.Map;

public class ChoiceTranslationAccessory extends Accessory {

    private Map<String, OptionTranslateItem[]> choiceTranslations;

    public Map<String, OptionTranslateItem[]> getChoiceTranslations() {
        return choiceTranslations;
    }

    public static class OptionTranslateItem extends BaseData {
        private String label;
        private String translation;

        public String getLabel() {
            return label;
        }

        public String getTranslation() {
            return translation;
        }
    }
}
