/*
 * Rewrites every plain choice-input tag in question markup into one carrying a fixed number size
 * and radius, the given colors, and an underline flag that is on for all module types except 7 and
 * 8.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.question.data.Question;

public class ChoiceStyleFormatter {
    public static String applyChoiceStyle(Question question, String content,
                                          int textColor, int numberColor,
                                          int numberBackgroundColor, int numberBorderColor) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String regex = "input=type:choice";
        int moduleType = QuestionUtils.getModuleType(question);
        boolean hasUnderline = moduleType != 7 && moduleType != 8;
        // Integer.toHexString prints colors as unpadded hex, so an opaque 0xFF333333 becomes
        // ff333333 with the alpha byte kept in front.
        String replacement = String.format("input=type:choice,numSize:12,numRadius:10,color:#%s,numColor:#%s,numBgColor:#%s,numBorderColor:#%s,showUnderline:%d", Integer.toHexString(textColor), Integer.toHexString(numberColor), Integer.toHexString(numberBackgroundColor), Integer.toHexString(numberBorderColor), Integer.valueOf(hasUnderline ? 1 : 0));
        return content.replaceAll(regex, replacement);
    }
}
