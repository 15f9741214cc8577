/*
 * Builds the answer-option panel for a choice question, or returns null when there is nothing to
 * show. createView rejects modes that are not choice types, symmetry-line modes, and modes where
 * options are required but none were found. findOptions takes the options from the accessory
 * array, checking type 101 before type 102, and extractOptions unwraps either a plain or a rich
 * option accessory. The panel is then given the mode, the options and both answers to render.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.accessory.RichOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.question.common.view.OptionPanel;

/**
 * Keeps the constructor arguments as they were given, and createView reads them on every call, so
 * each call builds a new panel from the same data.
 */
public class ChoiceOptionViewProvider extends ContentItem {
    Context context;
    int mode;
    Accessory[] accessories;
    Answer answer;
    Answer otherAnswer;
    Question question;

    public ChoiceOptionViewProvider(Context context,
                                    Question question,
                                    int mode,
                                    Accessory[] accessories,
                                    Answer answer,
                                    Answer otherAnswer) {
        this.context = context;
        this.mode = mode;
        this.accessories = accessories;
        this.answer = answer;
        this.otherAnswer = otherAnswer;
        this.question = question;
    }

    @Override
    public View createView() {
        // Returns null instead of an empty view, so the caller has to handle a null result.
        if (!QuestionTypes2.isChoice(mode)) {
            return null;
        }
        if (SymmetryLineUtils.isSymmetryType(this.mode)) {
            return null;
        }
        // Options can be null when accessories is null or has neither accessory type; modes where
        // options are optional still reach the panel with null options.
        String[] options = ChoiceOptionViewProvider.findOptions(accessories);
        // 非必选，但没有参数，是奇怪的题，不处理
        if (!QuestionTypes2.isOptionOptional(this.mode) && CollectionUtils2.isEmpty(options)) {
            return null;
        }
        // The cast truncates the dimension to whole pixels, so 15.75 px becomes 15.
        OptionPanel panel =
                OptionPanelFactory.createOptionPanel(this.context, this.question)
                        .setItemStyle((int) this.context.getResources().getDimension(R.dimen.kyyy_exercise_option_text_size));
        // A null answer casts without error, but a non-null answer of any other Answer subtype
        // throws ClassCastException here.
        panel.renderSolution(this.mode, options, (ChoiceAnswer) this.answer,
                (ChoiceAnswer) this.otherAnswer);
        return panel;
    }

    /**
     * An accessory of type 102 is used only when none of type 101 exists; the result is null for a
     * null array or when neither type is found.
     */
    public static String[] findOptions(Accessory[] accessorys) {
        if (accessorys == null) {
            return null;
        }
        Accessory accessory = AccessoryUtils.findAccessoryByType(accessorys,
                101);
        if (accessory == null) {
            accessory = AccessoryUtils.findAccessoryByType(accessorys,
                    102);
        }
        if (accessory == null) {
            return null;
        }
        return extractOptions(accessory);
    }

    /**
     * Any other accessory subtype, and a null accessory, yields null because instanceof is false
     * for null.
     */
    public static String[] extractOptions(Accessory accessory) {
        if (accessory instanceof OptionAccessory) {
            return ((OptionAccessory) accessory).getOptions();
        } else if (accessory instanceof RichOptionAccessory) {
            return ((RichOptionAccessory) accessory).getOptions();
        } else {
            return null;
        }
    }
}
