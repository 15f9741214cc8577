/*
 * Reads module type, keywords and label text from question accessories, gives a display label for
 * each module type, and normalizes spacing in question and material content. Module type comes
 * from accessory type 1006 and drives choices in the other files.
 */
package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.kaoyan.KeywordAccessory;
import com.vallenix.android.business.question.data.accessory.kaoyan.ModuleAccessory;

public class QuestionUtils {
    /**
     * Types 3 to 6 share one label, as do 7 and 8; 9 and 11 share one, and 10 and 12 another. Any
     * other value, including 0 for no module accessory, gets a fallback label with the number
     * appended.
     */
    public static String getTypeName(Question question) {
        switch (getModuleType(question)) {
            case 1:
                return "英语知识运用";
            case 2:
                return "阅读理解A";
            case 3:
            case 4:
            case 5:
            case 6:
                return "阅读理解B";
            case 7:
            case 8:
                return "翻译";
            default:
                switch (getModuleType(question)) {
                    case 9:
                    case 11:
                        return "写作A";
                    case 10:
                    case 12:
                        return "写作B";
                    default:
                        return "未知类型" + getModuleType(question);
                }
        }
    }

    public static String getShortSourceOrEmpty(Question question) {
        // Never returns null: a null question or an empty short source gives an empty string.
        if (question == null) {
            return "";
        }
        if (CollectionUtils2.isNotEmpty(question.getShortSource())) {
            return question.getShortSource();
        }
        return "";
    }

    public static int getModuleType(Question question) {
        // Gives 0 when no type 1006 accessory exists or when it is not a ModuleAccessory; the
        // question itself must not be null.
        Accessory findAccessoryByType = AccessoryUtils.findAccessoryByType(question.getAccessories(), 1006);
        if (findAccessoryByType instanceof ModuleAccessory) {
            return ((ModuleAccessory) findAccessoryByType).getModule();
        }
        return 0;
    }

    public static KeywordAccessory.KeyWord[] getKeyWords2(Question question) {
        if (question.getMaterial() == null) {
            return null;
        }
        // Keywords come from the material's type 1005 accessory; the result is null when there is
        // no material or no such accessory.
        Accessory findAccessoryByType = AccessoryUtils.findAccessoryByType(question.getMaterial().getAccessories(), 1005);
        if (findAccessoryByType instanceof KeywordAccessory) {
            return ((KeywordAccessory) findAccessoryByType).getKeyWords();
        }
        return null;
    }

    public static void normalizeContent(Question question) {
        if (question == null) {
            return;
        }
        if (question.getMaterial() != null) {
            // Both the material and the question's own content are normalized, the material first.
            question.getMaterial().setContent(TextFormatter.normalizeSpaces(question.getMaterial().getContent()));
        }
        question.setContent(TextFormatter.normalizeSpaces(question.getContent()));
    }

    public static String getLabelContent(Question question, String labelName) {
        if (question.getMaterial() == null) {
            return null;
        }
        // Null when there is no material or no label of that name.
        LabelContentAccessory labelAccessory = AccessoryUtils.findLabelAccessory(question.getMaterial().getAccessories(), labelName);
        if (labelAccessory != null) {
            return labelAccessory.getContent();
        }
        return null;
    }
}
