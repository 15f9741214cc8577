package com.vallenix.android.kyzz.util;

import com.vallenix.android.kyzz.data.Accessory;
import com.vallenix.android.kyzz.data.NameDesc;
import com.vallenix.android.kyzz.data.TranslationAccessory;

/** Lookups in the accessories of the older app's questions and materials. */
public class AccessoryUtils {

    /** The first translation accessory, or null. */
    public static TranslationAccessory findFirstTranslationAccessory(Accessory[] accessories) {
        if (accessories != null) {
            for (Accessory accessory : accessories) {
                if (accessory instanceof TranslationAccessory) {
                    return (TranslationAccessory) accessory;
                }
            }
        }
        return null;
    }

    /** The translation's core vocabulary: each word with its translation, as far as both go. */
    public static NameDesc[] getCoreVocabulary(TranslationAccessory accessory) {
        String[] words = accessory.getWords();
        String[] transWords = accessory.getTransWords();
        if (words == null || transWords == null) {
            return new NameDesc[0];
        }
        NameDesc[] result = new NameDesc[Math.min(words.length, transWords.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = new NameDesc(words[i], transWords[i]);
        }
        return result;
    }
}
