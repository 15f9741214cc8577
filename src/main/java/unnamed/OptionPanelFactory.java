/*
 * Chooses the option panel for a question. Module type 6 gets a panel built without the question,
 * and single-answer types get the English single-option panel. All other types fall back to the
 * generic panel chosen by question type.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.module.kaoyan.english.exercise.base.option.EnglishOptionNoContentPanel;
import com.vallenix.android.module.kaoyan.english.exercise.base.option.EnglishSingleOptionNormalPanel;
import com.vallenix.android.question.common.view.OptionPanel;

public class OptionPanelFactory {
    public static OptionPanel createOptionPanel(Context context, Question question) {
        if (QuestionUtils.getModuleType(question) != 6) {
            if (!QuestionTypes.isSingleAnswerType(question.getType())) {
                return OptionPanel.createPanel(context, question.getType());
            }
            EnglishSingleOptionNormalPanel panel = new EnglishSingleOptionNormalPanel(context, question);
            return panel;
        }
        EnglishOptionNoContentPanel panel = new EnglishOptionNoContentPanel(context);
        return panel;
    }
}
