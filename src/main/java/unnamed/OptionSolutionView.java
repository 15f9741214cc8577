/*
 * Renders the option list of a choice question's solution, with the user's and correct answers
 * marked, through an OptionPanel matched to the question type. Options come from the accessories,
 * type 101 first and type 102 as fallback. When shouldShowOptions is false, createView returns
 * null.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.accessory.RichOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.view.OptionPanel;

public class OptionSolutionView extends ContentItem {
    Context context;
    int questionType;
    Accessory[] accessories;
    Answer answer;
    Answer correctAnswer;

    public OptionSolutionView(Context context, int questionType, Accessory[] accessories, Answer answer, Answer correctAnswer) {
        this.context = context;
        this.questionType = questionType;
        this.accessories = accessories;
        this.answer = answer;
        this.correctAnswer = correctAnswer;
    }

    @Override
    public View createView() {
        if (!shouldShowOptions(questionType, accessories)) {
            return null;
        }

        String[] options = getOptionsFromAccessories(accessories);
        OptionPanel optionPanel = OptionPanel.createPanel(context, questionType);
        // Both answers must be ChoiceAnswer instances for these casts to succeed.
        optionPanel.renderSolution(questionType, options, (ChoiceAnswer)answer, (ChoiceAnswer)correctAnswer);
        return optionPanel;
    }

    public static String[] getOptionsFromAccessories(Accessory[] accessories) {
        if (accessories == null) {
            return null;
        }
        // Type 101 takes precedence; type 102 is consulted only when no 101 accessory exists.
        Accessory accessory = AccessoryUtils.findAccessoryByType(accessories, 101);

        if (accessory == null) {
            accessory = AccessoryUtils.findAccessoryByType(accessories, 102);
        }

        if (accessory == null) {
            return null;
        }

       return getOptions2(accessory);
    }

    /**
     * Returns null for any accessory that is neither an OptionAccessory nor a RichOptionAccessory,
     * so getOptionsFromAccessories also yields null in that case.
     */
    public static String[] getOptions2(Accessory explanation) {
        if (explanation instanceof OptionAccessory) {
            return ((OptionAccessory) explanation).getOptions();
        } else if (explanation instanceof RichOptionAccessory){
            return ((RichOptionAccessory) explanation).getOptions();
        }

        return null;
    }

    /**
     * Symmetry types never show options. Other option types show them when options exist, and also
     * with none when the type allows empty options.
     */
    public static boolean shouldShowOptions(int questionType, Accessory[] accessories) {
        if (!QuestionTypes2.isOptionType(questionType)) {
            return false;
        }
        if (SymmetryLineUtils.isSymmetryType(questionType)) {
            return false;
        }

        String[] solutionOptions = getOptionsFromAccessories(accessories);
        return QuestionTypes2.showsEmptyOptions(questionType) ||
                !CollectionUtils2.isEmpty(solutionOptions);
    }
}
