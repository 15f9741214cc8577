/*
 * Renders the review of question type 82, where the user marks a claim and evidence in a passage
 * and then picks an evidence topic and the methods to strengthen and weaken the argument.
 * createView builds a comparison panel with a colored row for each user pick, the correct values,
 * and the passage marked from the correct selection. createMaterialRender returns a material
 * factory that marks the passage from both the user and the correct selection. Both paths turn an
 * ArgumentAnswer plus the type-110 accessory into ArgumentSelection values. renderMaterial then
 * restyles each fill-blank element by comparing its text with those values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.PickArgumentAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.List;

public class PickArgumentSolutionRender extends SolutionItem {

    private final Activity activity;
    private final Solution solution;
    private final ArgumentAnswer answer;

    public PickArgumentSolutionRender(Activity activity, Solution solution, ArgumentAnswer answer) {
        this.activity = activity;
        this.solution = solution;
        this.answer = answer;
    }

    @Override
    public View createView() {
        // A missing accessory leaves both selections empty. The claim and evidence getters then
        // return "" and the other getters return the unanswered placeholder.
        PickArgumentAccessory accessory = (PickArgumentAccessory) AccessoryUtils.getAccessory(solution.getAccessories(), 110);
        ArgumentSelection userSelection = new ArgumentSelection(answer, accessory);
        // The correct answer is cast without a check, so here it must be an ArgumentAnswer or
        // null. createMaterialRender guards the same cast with instanceof.
        ArgumentSelection correctSelection = new ArgumentSelection((ArgumentAnswer) solution.correctAnswer, accessory);

        View view = LayoutInflater.from(activity).inflate(R.layout.solution_pick_argument_answer, null, false);
        ViewBinder binder = new ViewBinder(view);
        // Each row is colored by an exact string match against the correct field. The getters
        // replace missing values with the same placeholder, so a field that both sides left empty
        // compares equal and gets the correct color.
        binder.setText(R.id.user_lunju, new SpanUtils()
                .append("论点论据话题：")
                .append(userSelection.getEvidenceOption())
                .setForegroundColor(ColorResolver.getColor(TextUtils.equals(userSelection.getEvidenceOption(), correctSelection.getEvidenceOption()) ?
                        R.color.option_solution_bg_correct : R.color.option_solution_bg_incorrect))
                .create())
        .setText(R.id.user_jiaqian, new SpanUtils()
                .append("文段最优先考虑的加强方法：")
                .append(userSelection.getStrengthenMethod())
                .setForegroundColor(ColorResolver.getColor(TextUtils.equals(userSelection.getStrengthenMethod(), correctSelection.getStrengthenMethod()) ?
                        R.color.option_solution_bg_correct : R.color.option_solution_bg_incorrect))
                .create())
        .setText(R.id.user_jianruo, new SpanUtils()
                .append("文段最优先考虑的削弱方法：")
                .append(userSelection.getWeakenMethod())
                .setForegroundColor(ColorResolver.getColor(TextUtils.equals(userSelection.getWeakenMethod(), correctSelection.getWeakenMethod()) ?
                        R.color.option_solution_bg_correct : R.color.option_solution_bg_incorrect))
                .create());

        // The cast only picks the CharSequence overload of setText. These rows repeat the correct
        // values without any coloring.
        binder.setText(R.id.correct_lunju, (CharSequence) String.format("论点论据话题：%s", correctSelection.getEvidenceOption()))
        .setText(R.id.correct_jiaqian, (CharSequence) String.format("文段最优先考虑的加强方法：%s", correctSelection.getStrengthenMethod()))
        .setText(R.id.correct_jianruo, (CharSequence) String.format("文段最优先考虑的削弱方法：%s", correctSelection.getWeakenMethod()));

        UbbView correctUbb = (UbbView) binder.getView(R.id.correct_ubb);
        // The first entry of the materials list wins, and the single material field is used only
        // when that list is empty.
        Material material = CollectionUtils2.isNotEmpty(solution.getMaterials()) ? solution.getMaterials().get(0) : solution.getMaterial();
        if (material != null && !CollectionUtils2.isEmpty(material.getContent())) {
            // The correct selection is passed in the user slot with no comparison selection. Its
            // blanks are therefore labelled with the plain claim or evidence text and always
            // styled CORRECT.
            renderMaterial(correctUbb, material, correctSelection, null);
        } else {
            correctUbb.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Other question types get an anonymous factory that overrides nothing, so only the interface
     * defaults apply.
     */
    public static QuestionViewFactory.MaterialViewFactory createMaterialRender(final Solution solution, Answer answer) {
        if (!isPickArgumentType(solution.type)) {
            return new QuestionViewFactory.MaterialViewFactory() {};
        }

        PickArgumentAccessory accessory = (PickArgumentAccessory) AccessoryUtils.getAccessory(solution.getAccessories(), 110);

        // Answers of any other type become an empty selection instead of failing the cast.
        final ArgumentSelection userSelection = new ArgumentSelection(answer instanceof ArgumentAnswer ? (ArgumentAnswer) answer : null, accessory);
        final ArgumentSelection correctSelection = new ArgumentSelection(solution.correctAnswer instanceof ArgumentAnswer ? (ArgumentAnswer) solution.correctAnswer : null, accessory);

        return new QuestionViewFactory.MaterialViewFactory() {
            @Override
            public View createMaterialPanel(Context context, Material material, UbbView.SelectionDelegate selectionDelegate) {
                MaterialPanel view = new MaterialPanel(context);
                // The content lambda ignores its current argument and always renders the material
                // handed to createMaterialPanel.
                view.setMaterial(material, selectionDelegate, current -> createMaterialContentUbb(context, material, userSelection, correctSelection, current));
                return view;
            }

            private UbbView createMaterialContentUbb(Context context, Material material, ArgumentSelection userSelection, ArgumentSelection correctSelection, Material current) {
                UbbView ubbView = QuestionViewFactory.createUbbView(context);
                renderMaterial(ubbView, material, userSelection, correctSelection);
                return ubbView;
            }
        };
    }

    /**
     * The UBB content is parsed and rendered through the default element factory, except for
     * fill-blank elements. Each blank's own text is compared with the selected claim and evidence
     * to decide its label and style.
     */
    private static void renderMaterial(UbbView ubbView, Material material, final ArgumentSelection userSelection, final ArgumentSelection correctSelection) {
        ubbView.setUbb(new UbbParser().parse(material.getContent()), new RenderedDocumentBuilder(ubbView, new ElementViewFactory() {
            @Override
            public ElementView createView(UbbView ubbView, UbbElement ele) {
                if (ele instanceof FillBlankElement) {
                    BlankRenderer renderer = new BlankRenderer(ubbView, ele);
                    // Without a user selection there is nothing to compare, so the blank stays
                    // unstyled.
                    if (userSelection == null) {
                        renderer.setBlankStyle(BlankStyle.NOP);
                        return renderer;
                    }

                    // The blank's original text is read before any setText call below replaces it
                    // with a label.
                    String blankValue = renderer.getText();
                    boolean isClaim = TextUtils.equals(userSelection.getClaim(), blankValue);
                    boolean isEvidence = TextUtils.equals(userSelection.getEvidence(), blankValue);
                    // One blank can hold both the claim and the evidence. It is then WRONG if
                    // either part differs from the correct selection. Example: the user picks
                    // blank "A" for both and the correct claim is "B", so the blank shows the
                    // combined label in WRONG style.
                    if (isClaim && isEvidence) {
                        renderer.setText("论点 + 论据");
                        if (correctSelection != null && (!TextUtils.equals(userSelection.getClaim(), correctSelection.getClaim()) ||
                                !TextUtils.equals(userSelection.getEvidence(), correctSelection.getEvidence()))) {
                            renderer.setBlankStyle(BlankStyle.WRONG);
                        } else {
                            renderer.setBlankStyle(BlankStyle.CORRECT);
                        }
                    } else if (isClaim) {
                        // The selected prefix appears only when a correct selection is there to
                        // compare against. With a null correct selection the blank is always
                        // CORRECT.
                        renderer.setText(correctSelection == null ? "论点" : "已选论点");
                        if (correctSelection != null && !TextUtils.equals(userSelection.getClaim(), correctSelection.getClaim())) {
                            renderer.setBlankStyle(BlankStyle.WRONG);
                        } else {
                            renderer.setBlankStyle(BlankStyle.CORRECT);
                        }
                    } else if (isEvidence) {
                        renderer.setText(correctSelection == null ? "论据" : "已选论据");
                        if (correctSelection != null && !TextUtils.equals(userSelection.getEvidence(), correctSelection.getEvidence())) {
                            renderer.setBlankStyle(BlankStyle.WRONG);
                        } else {
                            renderer.setBlankStyle(BlankStyle.CORRECT);
                        }
                    } else {
                        // Blanks the user did not pick are left unstyled.
                        renderer.setBlankStyle(BlankStyle.NOP);
                    }

                    return renderer;
                }
                // Elements other than fill-blanks get the default rendering.
                return ElementViewFactory.super.createView(ubbView, ele);
            }
        }));
    }

    public static boolean isPickArgumentType(int questionType) {
        return questionType == 82;
    }

    /**
     * Flattens a step-by-step argument answer into five strings. The claim and evidence getters
     * fall back to "", while the topic and method getters fall back to an unanswered placeholder.
     */
    static class ArgumentSelection {
        private String claim;
        private String evidenceBlank;
        private String evidenceOption;
        private String strengthenMethod;
        private String weakenMethod;

        public String getClaim() {
            return orEmpty(claim);
        }

        public String getEvidence() {
            return orEmpty(evidenceBlank);
        }

        public String getEvidenceOption() {
            return orDefault(evidenceOption, "未作答");
        }

        public String getStrengthenMethod() {
            return orDefault(strengthenMethod, "未作答");
        }

        public String getWeakenMethod() {
            return orDefault(weakenMethod, "未作答");
        }

        private String orEmpty(String str) {
            return orDefault(str, "");
        }

        private String orDefault(String str, String dft) {
            return TextUtils.isEmpty(str) ? dft : str;
        }

        public ArgumentSelection(ArgumentAnswer answer, PickArgumentAccessory accessory) {
            fillFrom(answer, accessory);
        }

        /**
         * Accessory steps are paired with sub-answers by position: step i reads
         * answer.getAnswers().get(i). Steps without a matching sub-answer are skipped. A later
         * step of the same type overwrites an earlier one.
         */
        private void fillFrom(ArgumentAnswer answer, PickArgumentAccessory accessory) {
            if (accessory == null || answer == null) {
                return;
            }

            for (int i = 0; i < accessory.getStepArguments().size(); i++) {
                PickArgumentAccessory.Step step = accessory.getStepArguments().get(i);
                if (CollectionUtils3.isEmpty(answer)) {
                    continue;
                }
                if (CollectionUtils2.isEmpty(answer.getAnswers()) || answer.getAnswers().size() <= i) {
                    continue;
                }
                Answer stepAnswer = answer.getAnswers().get(i);
                switch (step.getStepType()) {
                    // The claim is the first blank string. A sub-answer that is not a
                    // blank-filling answer, or has no blanks, resets the claim to null.
                    case 1001: {
                        String ans = null;
                        if (stepAnswer instanceof BlankFillingAnswer) {
                            BlankFillingAnswer blank = (BlankFillingAnswer) stepAnswer;
                            if (CollectionUtils2.isNotEmpty(blank.getBlanks())) {
                                ans = blank.getBlanks()[0];
                            }
                        }

                        claim = ans;
                        break;
                    }
                    // blanks[0] is the evidence text. blanks[1], when it is all digits, indexes
                    // the step options. Example: blanks {"x","2"} with three options gives
                    // evidence "x" and option options[2]. A value of "5" leaves the topic unset.
                    case 1002:
                        if (stepAnswer instanceof BlankFillingAnswer) {
                            BlankFillingAnswer blank = (BlankFillingAnswer) stepAnswer;
                            if (CollectionUtils2.isNotEmpty(blank.getBlanks())) {
                                int number = -1;
                                evidenceBlank = blank.getBlanks()[0];
                                if (blank.getBlanks().length > 1 &&
                                        !TextUtils.isEmpty(blank.getBlanks()[1]) &&
                                        TextUtils.isDigitsOnly(blank.getBlanks()[1])) {
                                    number = Integer.parseInt(blank.getBlanks()[1]);
                                }

                                if (CollectionUtils2.isNotEmpty(step.getOptions()) && number >= 0 && number < step.getOptions().size()) {
                                    evidenceOption = step.getOptions().get(number);
                                }
                            }
                        }
                        break;
                    // Steps 1003 and 1004 are choice steps. Their chosen option texts are joined
                    // by choiceText.
                    case 1003:
                        strengthenMethod = choiceText(step.getOptions(), stepAnswer);
                        break;
                    case 1004:
                        weakenMethod = choiceText(step.getOptions(), stepAnswer);
                        break;
                }
            }

        }

        /**
         * Collects the options whose index appears in choiceArr, in option order, joined by "、".
         * Example: options [A,B,C] and choiceArr {2,0} give "A、C". Indexes outside the option
         * range are ignored. A non-choice answer or an empty option list yields "", which the
         * getters show as the placeholder.
         */
        private String choiceText(List<String> options, Answer answer) {
            if (!(answer instanceof ChoiceAnswer) || CollectionUtils2.isEmpty(options)) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            int[] indexes = ((ChoiceAnswer) answer).getChoiceArr();
            for (int i = 0; i < options.size(); i++) {
                if (CollectionUtils.contains(i, indexes)) {
                    sb.append(options.get(i));
                    sb.append("、");
                }
            }
            // Drops the separator left after the last option.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }
}
