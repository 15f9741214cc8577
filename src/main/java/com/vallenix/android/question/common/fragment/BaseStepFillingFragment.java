/*
 * Shows a formula with numbered blanks (fput elements) and lets the learner fill each one, either
 * by tapping one of that blank's candidate options or by tapping a highlighted character in the
 * quote or material text. fillContent builds the layout, creates a single FillingBlankController
 * the first time, and then rebinds it on each call with the question content, the candidate
 * accessory and any saved blanks. The controller holds the focused blank index and two maps: the
 * chosen option per blank and the free text per blank. Every refresh restyles the formula from
 * these. Each fill moves the focus forward and hands the whole answer to submitAnswer, which
 * passes it on only while a live ExerciseHost exists.
 */
package com.vallenix.android.question.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.CandidateAccessory;
import com.vallenix.android.business.question.data.accessory.StepQuoteAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.FillingCommutativeAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.FputElement;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.ElementView;
import unnamed.ExerciseHost;
import unnamed.HighlightElement;
import unnamed.QuestionTypes;
import unnamed.QuestionViewFactory;
import unnamed.SingleCharRender;
import unnamed.UbbElement;
import unnamed.UbbUtils;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.AccessoryUtils;
import unnamed.ViewUtils;

/**
 * 公式填空选择
 */

public class BaseStepFillingFragment extends BaseQuestionFragment {

    /**
     * Null until the first fillContent and reused after that, so focus and filled blanks survive
     * later rebinds; the material click handler and setContentVisible check it for null.
     */
    private FillingBlankController blankController;
    /**
     * Created in createContentView and returned as the content layout that fillContent fills.
     */
    private LinearLayout rootLayout;

    /**
     * Only types 72 and 81 count as step filling. Of the two, 81 is the type that submitAnswer
     * converts to a commutative answer.
     */
    public static boolean isStepFillingType(Question question) {
        int type = question.getType();
        return type == 72 || type == 81;
    }

    public static BaseStepFillingFragment newInstance(final long questionId, final String course) {
        BaseStepFillingFragment fragment = new BaseStepFillingFragment();
        fragment.setArguments(createArguments(questionId, course));
        return fragment;
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        rootLayout = new LinearLayout(parent.getContext());
        return rootLayout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return rootLayout;
    }

    /**
     * Material text gets a click handler too, so tapping a highlighted character in the material
     * writes into the focused blank in the same way as the quote text does.
     */
    @Override
    protected void onQuestionLoaded(Question question) {
        super.renderQuestion(question, new QuestionViewFactory.MaterialViewFactory() {
            @Override
            public View createMaterialPanel(Context context, Material material, UbbView.SelectionDelegate selectionDelegate) {
                MaterialPanel panel = new MaterialPanel(context);
                panel.setMaterial(material, selectionDelegate, targetMaterial -> this.createMaterialContentUbb(material, targetMaterial));
                return panel;
            }

            private UbbView createMaterialContentUbb(Material material, Material targetMaterial) {
                UbbView ubbView = QuestionViewFactory.createUbbView(BaseStepFillingFragment.this.getContext());
                ubbView.setUbb(material.getContent());
                ubbView.setElementClickListener((elementView, x, y) -> onElementClick(elementView, x, y));
                return ubbView;
            }

            // Before the controller exists, the tap is not consumed; otherwise only a highlighted
            // single character counts as handled.
            private boolean onElementClick(ElementView elementView, int x, int y) {
                if (blankController == null) {
                    return false;
                }
                if (elementView instanceof SingleCharRender &&
                        elementView.getElement() instanceof HighlightElement) {
                    blankController.saveBlankText(((HighlightElement) elementView.getElement()).getContent());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void fillContent(final LinearLayout container, final Question question, final Answer answer) {
        // One layout holds the quote, the formula, the candidate hint and name, and the option
        // flow.
        View rootView = getLayoutInflater().inflate(R.layout.question_multi_flow_option_view, container, false);
        ViewUtils.addViewMatchParent(container, rootView);
        ViewBinder viewBinder = new ViewBinder(rootView);
        UbbView quoteView = (UbbView) viewBinder.findView(R.id.quote_ubb);
        // The quote view is hidden when the accessory of type 107 is missing or its content is
        // empty; otherwise its highlighted characters feed the focused blank.
        StepQuoteAccessory quoteAccessory = (StepQuoteAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 107);
        if (quoteAccessory == null || TextUtils.isEmpty(quoteAccessory.content)) {
            quoteView.setVisibility(View.GONE);
        } else {
            quoteView.setUbb(quoteAccessory.content);
            quoteView.setElementClickListener((elementView, x, y) -> this.onElementClick(elementView, x, y));
        }

        // The controller is built only once, so its submit callback keeps the question object from
        // this first call.
        if (blankController == null) {
            blankController = new FillingBlankController(
                    (UbbView) viewBinder.findView(R.id.formula_ubb),
                    (FbFlowLayout) viewBinder.findView(R.id.flow_options),
                    (TextView) viewBinder.findView(R.id.candidate_hint),
                    (TextView) viewBinder.findView(R.id.candidate_name),
                    blankAnswer -> submitAnswer(question, blankAnswer));
        }
        // When the type has a name, it is put in parentheses, colored blue and inserted after the
        // leading paragraphs; a name N becomes "(N)".
        String questionType = QuestionTypes.getTypeName(question.type);
        String content = question.getContent();
        if (CollectionUtils2.isNotEmpty(questionType)) {
            content = UbbUtils.insertAfterLeadingParagraphs(
                    content,
                    UbbUtils.wrapWithColor(
                            String.format(
                                    "(%s)",
                                    questionType),
                            getResources().getColor(R.color.fb_blue)));
        }
        // The accessory of type 104 supplies one option list per blank. Saved blanks come from
        // either answer class; any other answer leaves them null, and bind then restores nothing.
        CandidateAccessory candidateAccessory = (CandidateAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 104);
        String[] blanks = null;
        if (answer instanceof FillingCommutativeAnswer) {
            blanks = ((FillingCommutativeAnswer) answer).getBlanks();
        } else if (answer instanceof BlankFillingAnswer) {
            blanks = ((BlankFillingAnswer) answer).getBlanks();
        }
        blankController.bind(content, candidateAccessory, blanks);
    }

    /**
     * Handles taps in the quote view: a highlighted single character is written into the focused
     * blank and the tap is consumed.
     */
    private boolean onElementClick(ElementView elementView, int x, int y) {
        if (elementView instanceof SingleCharRender &&
                elementView.getElement() instanceof HighlightElement) {
            blankController.saveBlankText(((HighlightElement) elementView.getElement()).getContent());
            return true;
        }
        return false;
    }

    /**
     * Drops a null answer, and does nothing while the activity is missing, finishing or destroyed,
     * or when neither the parent fragment nor the activity is an ExerciseHost. The parent fragment
     * is checked first, but the host is only tested for presence. Type 81 is sent wrapped with
     * FillingCommutativeAnswer.of; every other type goes as the plain blank answer.
     */
    private void submitAnswer(Question question, BlankFillingAnswer blankFillingAnswer) {
        if (blankFillingAnswer == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        ExerciseHost host = null;
        if (getParentFragment() instanceof ExerciseHost) {
            host = (ExerciseHost) getParentFragment();
        } else if (getActivity() instanceof ExerciseHost) {
            host = (ExerciseHost) getActivity();
        }
        if (host == null) {
            return;
        }
        if (question.getType() == 81) {
            questionController.answerQuestion(question.id, FillingCommutativeAnswer.of(blankFillingAnswer));
        } else {
            questionController.answerQuestion(question.id, blankFillingAnswer);
        }
    }

    @Override
    protected void setContentVisible(boolean controlVisible) {
        // Turning this off makes the controller ignore formula taps, character fills and option
        // picks; option clicks are still reported to the analytics helper.
        if (blankController != null) {
            blankController.setEnabled(controlVisible);
        }
    }

    /**
     * Holds the fill state for one formula. Blank positions come from the fput elements' position
     * field and index both the candidate list and the two maps.
     */
    static class FillingBlankController {

        private final UbbView formulaView;
        private final FbFlowLayout optionsLayout;
        private final TextView candidateHintView;
        private final TextView candidateNameView;
        private final ValueConsumer<BlankFillingAnswer> answerListener;
        private CandidateAccessory candidateAccessory;
        /**
         * The last restored blanks array. bind compares against it by reference, so rebinding with
         * the same array does not match it again.
         */
        private String[] blanks;
        /**
         * Starts at 0, so the first blank is focused until bind or a tap moves the focus.
         */
        private int focusIndex;
        /**
         * Maps a blank position to the index of its chosen option in that blank's candidate list.
         */
        private Map<Integer, Integer> selectedOptions = new HashMap<>();
        /**
         * Maps a blank position to free text. A non-empty text here wins over a chosen option when
         * the blank is drawn.
         */
        private Map<Integer, String> blankTexts = new HashMap<>();
        private boolean enabled = true;

        private FillingBlankController(UbbView formulaView,
                                       FbFlowLayout optionsLayout,
                                       TextView candidateHintView,
                                       TextView candidateNameView,
                                       ValueConsumer<BlankFillingAnswer> answerListener) {
            this.formulaView = formulaView;
            this.optionsLayout = optionsLayout;
            this.candidateHintView = candidateHintView;
            this.candidateNameView = candidateNameView;
            this.answerListener = answerListener;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reads the text currently drawn in every fput element, in document order, so the answer
         * has one entry per blank in the view and reflects what refresh applied.
         */
        public BlankFillingAnswer buildAnswer() {
            BlankFillingAnswer answer = new BlankFillingAnswer();
            List<UbbElement> elements = formulaView.parse("fput");
            String[] blanks = new String[elements.size()];
            for (int i = 0; i < elements.size(); i++) {
                blanks[i] = elements.get(i).getText();
            }
            answer.setBlanks(blanks);
            return answer;
        }

        /**
         * Saved blanks are matched only when the array is new, non-empty, and has exactly one
         * entry per candidate. For example, 3 blanks with 3 candidates are restored, while 2
         * blanks with 3 candidates are ignored. Focus then goes to the first blank with neither an
         * option nor text; if every blank is filled, focus stays where it was.
         */
        public void bind(String formulaUbb, CandidateAccessory candidateAccessory,
                         String[] blanks) {
            this.candidateAccessory = candidateAccessory;
            if (this.blanks != blanks && CollectionUtils2.isNotEmpty(blanks)
                    && candidateAccessory != null
                    && CollectionUtils2.isNotEmpty(candidateAccessory.candidates)
                    && blanks.length == candidateAccessory.candidates.size()) {
                matchBlanks(candidateAccessory, blanks, selectedOptions, blankTexts);
                this.blanks = blanks;

                for (int i = 0; i < candidateAccessory.candidates.size(); i++) {
                    if (!selectedOptions.containsKey(i)
                            && TextUtils.isEmpty(blankTexts.get(i))) {
                        focusIndex = i;
                        break;
                    }
                }
            }

            // The formula must be set before refresh, because refresh and buildAnswer parse the
            // fput elements from this view.
            formulaView.setUbb(formulaUbb);
            formulaView.setElementClickListener((elementView, x, y) -> onElementClick(elementView, x, y));

            refresh();
        }

        /**
         * Tapping a highlighted character fills the focused blank and submits. Tapping a blank
         * only moves the focus to its position and refreshes, without submitting.
         */
        private boolean onElementClick(ElementView elementView, int x, int y) {
            if (!enabled) {
                return false;
            }
            if (elementView instanceof SingleCharRender
                    && elementView.getElement() instanceof HighlightElement) {
                saveBlankText(((HighlightElement) elementView.getElement()).getContent());
                return true;
            }

            UbbElement ubbElement = elementView.getElement();
            if (!(ubbElement instanceof FputElement)) {
                return false;
            }

            FputElement fputElement = (FputElement) ubbElement;

            focusIndex = fputElement.position;
            refresh();
            return true;
        }

        /**
         * For each blank, up to the shorter of the two lengths, stores the index of the first
         * option equal to the blank (the comparison is null-safe); otherwise stores the blank as
         * free text. For example, blanks ["a","z"] with options ["b","a"] for blank 0 and none
         * equal to "z" for blank 1 give selectedOptions {0:1} and blankTexts {1:"z"}. The maps are
         * added to, not cleared.
         */
        static void matchBlanks(
                CandidateAccessory candidateAccessory,
                String[] blanks,
                Map<Integer, Integer> selectedOptions,
                Map<Integer, String> blankTexts) {
            if (candidateAccessory.candidates == null || blanks == null) {
                return;
            }

            for (int i = 0; i < blanks.length && i < candidateAccessory.candidates.size(); ++i) {
                final CandidateAccessory.Candidate candidate =
                        candidateAccessory.candidates.get(i);
                boolean found = false;
                for (int choice = 0; choice < candidate.candidates.size(); ++choice) {
                    String candidateOption = candidate.candidates.get(choice);
                    if (TextUtils.equals(blanks[i], candidateOption)) {
                        selectedOptions.put(i, choice);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    blankTexts.put(i, blanks[i]);
                }
            }
        }

        /**
         * The focused element gets the FOCUS style, and its option list is shown with the chosen
         * index selected (-1 when there is none). Every other element gets IDLE and its
         * candidate's name as content. The blank text is applied afterwards, and requestLayout
         * redraws the formula. If no element matches focusIndex, the option list keeps its
         * previous contents.
         */
        public void refresh() {
            List<UbbElement> elements = formulaView.parse("fput");
            for (UbbElement ele : elements) {
                if (!(ele instanceof FputElement)) {
                    continue;
                }
                FputElement element = (FputElement) ele;
                if (focusIndex == element.position) {
                    element.style = FputElement.Style.FOCUS;
                    int choice = selectedOptions.containsKey(focusIndex)
                            ? selectedOptions.get(focusIndex) : -1;
                    showCandidate(candidateAccessory, focusIndex, choice);
                } else {
                    element.style = FputElement.Style.IDLE;

                    final CandidateAccessory local = candidateAccessory;
                    if (local != null && CollectionUtils2.isNotEmpty(local.candidates)
                            && local.candidates.size() > element.position) {
                        element.content = local.candidates.get(element.position).name;
                    }
                }
                applyBlankText(element);
            }
            formulaView.requestLayout();
        }

        /**
         * Does nothing when the controller is disabled or focusIndex is negative. Text is stored
         * even when empty, but only non-empty text drops the chosen option. Either way, the focus
         * advances and the answer is submitted.
         */
        public void saveBlankText(String name) {
            if (!enabled) {
                return;
            }
            if (focusIndex < 0) {
                return;
            }

            blankTexts.put(focusIndex, name);

            if (!TextUtils.isEmpty(name)) {
                selectedOptions.remove(focusIndex);
            }
            moveToNextBlank();
        }

        /**
         * Advances unless the focus is on the last fput element. With 3 blanks, focus 1 becomes 2
         * and focus 2 stays at 2. The refresh must run before buildAnswer, because the answer is
         * read from the text that refresh has just applied.
         */
        private void moveToNextBlank() {
            List<UbbElement> elements = formulaView.parse("fput");
            boolean isLastBlank = focusIndex >= elements.size() - 1;
            if (!isLastBlank) {
                focusIndex += 1;
            }
            refresh();

            if (answerListener != null) {
                answerListener.accept(buildAnswer());
            }
        }

        /**
         * Non-empty free text wins, otherwise the chosen option's string is used; if both are
         * empty, the element keeps the text it already had.
         */
        private void applyBlankText(FputElement fputElement) {
            String blankText = blankTexts.get(fputElement.position);
            if (TextUtils.isEmpty(blankText)) {
                blankText = resolveBlankText(fputElement);
            }
            if (!TextUtils.isEmpty(blankText)) {
                fputElement.setText(blankText);
            }
        }

        /**
         * Returns the chosen option's string for this blank, or null when no option is chosen or
         * the position or choice is outside the candidate lists.
         */
        private String resolveBlankText(FputElement fputElement) {
            int choice = selectedOptions.containsKey(fputElement.position)
                    ? selectedOptions.get(fputElement.position) : -1;
            if (choice < 0) {
                return null;
            }
            final CandidateAccessory local = candidateAccessory;
            if (local != null
                    && !CollectionUtils2.isEmpty(local.candidates)
                    && local.candidates.size() > fputElement.position) {
                final CandidateAccessory.Candidate candidate = local.candidates.get(fputElement.position);
                if (!CollectionUtils2.isEmpty(candidate.candidates)
                        && candidate.candidates.size() > choice) {
                    return candidate.candidates.get(choice);
                }
            }

            return null;
        }

        /**
         * Hides the option flow when there are no candidates at all, or when this position has no
         * candidate or its candidate has no options. The hint shows the candidate's desc, and the
         * name is shown with a full-width colon. The option views are rebuilt on every call, with
         * only the selected index marked.
         */
        private void showCandidate(CandidateAccessory candidateAccessory, int position, int selectedIndex) {
            if (candidateAccessory == null || CollectionUtils2.isEmpty(candidateAccessory.candidates)) {
                optionsLayout.setVisibility(View.GONE);
                return;
            }

            final CandidateAccessory.Candidate candidate =
                    position < candidateAccessory.candidates.size()
                            ? candidateAccessory.candidates.get(position) : null;
            String desc = candidate != null ? candidate.desc : null;
            if (TextUtils.isEmpty(desc)) {
                candidateHintView.setVisibility(View.GONE);
            } else {
                candidateHintView.setVisibility(View.VISIBLE);
                candidateHintView.setText(desc);
            }

            if (candidate == null || TextUtils.isEmpty(candidate.name)) {
                candidateNameView.setVisibility(View.GONE);
            } else {
                candidateNameView.setVisibility(View.VISIBLE);
                candidateNameView.setText(candidate.name + "：");
            }

            if (candidate == null || CollectionUtils2.isEmpty(candidate.candidates)) {
                optionsLayout.setVisibility(View.GONE);
                return;
            }

            optionsLayout.setVisibility(View.VISIBLE);
            optionsLayout.removeAllViews();
            for (int candidateIndex = 0; candidateIndex < candidate.candidates.size(); candidateIndex++) {
                String option = candidate.candidates.get(candidateIndex);
                TextView optionView = (TextView) LayoutInflater.from(optionsLayout.getContext())
                        .inflate(R.layout.question_flow_option_item, optionsLayout, false);
                optionView.setText(option);
                optionView.setSelected(candidateIndex == selectedIndex);
                optionsLayout.addView(optionView);

                final int optionIndex = candidateIndex;
                optionView.setOnClickListener(view -> onOptionClick(option, optionIndex, view));
            }
        }

        /**
         * When disabled, the click is only reported. An empty option is ignored. Otherwise, the
         * focused blank's free text is replaced by this option index, and then the focus advances
         * and the answer is submitted.
         */
        private void onOptionClick(String option, int optionIndex, View optionView) {
            if (!enabled) {
                SensorsDataAutoTrackHelper.trackViewOnClick(optionView);
                return;
            }
            if (!TextUtils.isEmpty(option)) {
                blankTexts.remove(focusIndex);
                selectedOptions.put(focusIndex, optionIndex);
                moveToNextBlank();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(optionView);
        }

    }
}
