/*
 * Looks up accessories in an array that may be null or contain null entries, returning the first
 * match or null. findAccessoryByType matches on the numeric type. getAccessory casts that result
 * to whatever type the caller assigns it to. getTranslationAccessory runs the type lookup over a
 * material's accessories.
 */
package unnamed;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationAccessory;

public class AccessoryUtils {

    /**
     * Skips non-label accessories and returns the first LabelContentAccessory whose label equals
     * labelName exactly, case included.
     */
    public static LabelContentAccessory findLabelAccessory(Accessory[] accessory, String labelName) {
        if (accessory == null) {
            return null;
        }
        for (Accessory accessory1 : accessory) {
            if (accessory1 == null) {
                continue;
            }
            if (accessory1 instanceof LabelContentAccessory
                    && labelName.equals(((LabelContentAccessory) accessory1).getLabel())) {
                return (LabelContentAccessory) accessory1;
            }
        }
        return null;
    }

    /**
     * The cast is unchecked, so a category whose accessory is not the expected class fails with a
     * ClassCastException at the caller's assignment rather than inside this method.
     */
    public static <T> T getAccessory(Accessory[] accessory, int category) {
        return (T) findAccessoryByType(accessory, category);
    }

    public static Accessory findAccessoryByType(Accessory[] accessory, int category) {
        if (accessory == null) {
            return null;
        }
        for (Accessory accessory1 : accessory) {
            if (accessory1 == null) {
                continue;
            }
            if (accessory1.getType() == category) {
                return accessory1;
            }
        }
        return null;
    }

    public static TranslationAccessory getTranslationAccessory(Material material) {
        if (material == null) {
            return null;
        }
        // 151: 翻译附件类型
        Accessory accessory = AccessoryUtils.findAccessoryByType(material.accessories, 151);
        if (accessory == null) {
            return null;
        }
        // The cast relies on every accessory of type 151 being a TranslationAccessory.
        return (TranslationAccessory) accessory;
    }
}
