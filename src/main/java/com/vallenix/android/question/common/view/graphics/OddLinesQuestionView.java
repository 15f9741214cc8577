/*
 * Shows an SVG figure in which the user toggles choices, each identified by the blank id of the
 * SVG element that was tapped. Answers travel as comma-separated choice strings. setAnswers parses
 * the user's answer and the correct answer into sets, and loadQuestion stores them and renders the
 * SVG from the cache file or after a download. The painter asks getAnswerState for each element at
 * draw time, so the colours follow the current sets. When a correct set is present the SVG is not
 * interactive; otherwise each tap toggles a choice and reports the whole selection to the
 * callback.
 */
package com.vallenix.android.question.common.view.graphics;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.graphics.svg.SVGView;
import com.vallenix.android.question.common.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import unnamed.AnswerMarkDrawer;
import unnamed.ColorMapper;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.FileUtils2;
import unnamed.OptionAnswerPainter;
import unnamed.StringUtils;
import unnamed.SvgLoader;
import unnamed.SvgElement;
import unnamed.SvgViewState;
import unnamed.SymmetryLineUtils;
import unnamed.TaskCallback;
import unnamed.TaskFailure;
import unnamed.TranslationSvgBinder;
import unnamed.ValueConsumer;

public class OddLinesQuestionView extends FbFrameLayout {
    public OddLinesQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OddLinesQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OddLinesQuestionView(Context context) {
        super(context);
    }

    /**
     * One separator for both parsing incoming answers and joining outgoing ones.
     */
    private static final Character SEPARATOR = ',';
    private final TranslationSvgBinder svgLoader = new TranslationSvgBinder(this);
    private SVGView svgView;
    private ValueConsumer<Answer> answerChangeCallback;
    /**
     * Edited in place by onChoiceToggled; loadQuestion never leaves it null.
     */
    private Set<String> selectedChoices;
    /**
     * Null or empty means the view is not in answer-review mode.
     */
    private Set<String> correctChoices;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_odd_lines_question_view, this, true);
        svgView = findViewById(R.id.odd_svg_view);
    }

    public void setOnAnswerChangeCallback(ValueConsumer<Answer> answerChangeCallback) {
        this.answerChangeCallback = answerChangeCallback;
    }

    public void setAnswers(String svgUrl, ChoiceAnswer answer, ChoiceAnswer correctAnswer) {
        Set<String> choices = parseChoices(answer);
        Set<String> correctChoice = parseChoices(correctAnswer);
        loadQuestion(svgUrl, choices, correctChoice);
    }

    private Set<String> parseChoices(ChoiceAnswer answer) {
        // A null answer or an empty choice string yields null. "A,C" gives {"A","C"}; split drops
        // trailing empty strings but keeps inner ones, so "A,,C" also includes "".
        String[] choiceArray = answer == null || TextUtils.isEmpty(answer.getChoice()) ? null : answer.getChoice().split(SEPARATOR.toString());
        if (CollectionUtils.isEmpty(choiceArray)) {
            return null;
        }
        Set<String> set = new HashSet<>();
        for (String s : choiceArray) {
            set.add(String.valueOf(s));
        }
        return set;
    }

    public void loadQuestion(String svgUrl, Set<String> selectSet, Set<String> correctSet) {
        // A null selection is replaced with a new set so toggling can add to it; a passed-in set
        // is kept by reference and modified by later taps.
        this.selectedChoices = selectSet == null ? new HashSet<>() : selectSet;
        this.correctChoices = correctSet;
        File svgFile = SvgLoader.svgCacheFile(svgUrl);
        // Computed before any download starts, so the callback renders with the mode chosen at
        // call time.
        boolean showCorrect = !CollectionUtils.isEmpty(correctSet);
        if (FileUtils2.isFileExists(svgFile)) {
            renderSvg(svgFile, showCorrect);
        } else {
            svgLoader.loadSvg(svgUrl, new TaskCallback() {
                @Override
                public void onSuccess() {
                    renderSvg(svgFile, showCorrect);
                }

                @Override
                public void onError(TaskFailure error) {
                }
            });
        }
    }

    private void renderSvg(File svgFile, boolean showCorrect) {
        // Each render parses the file again and builds a new painter, whose state lambda reads the
        // choice fields at draw time rather than copying them.
        SvgViewState viewState = SvgLoader.parseSvgFile(svgFile);
        OptionAnswerPainter answerPainter = new OptionAnswerPainter(viewState, new AnswerMarkDrawer(DensityUtils.dpToPxFloat(12),
                ColorMapper::mapColor), element -> getAnswerState(viewState, element));
        svgView.setSvgRender(answerPainter);
        // Taps are enabled only when no correct answer is being shown.
        svgView.setInteractive(!showCorrect);
        // The listener is registered after interactivity is set, and taps go to onChoiceToggled
        // with the same parsed state.
        answerPainter.addNodeClickListener((event, hitTarget) -> onChoiceToggled(viewState, event, hitTarget));
    }

    private AnswerState getAnswerState(SvgViewState viewState, SvgElement element) {
        String choice = SymmetryLineUtils.findBlankId(element, viewState.getDocument());
        if (CollectionUtils.isEmpty(correctChoices)) {
            // Without a correct set, an element is only ever selected or unselected.
            return CollectionUtils.isEmpty(selectedChoices) ? AnswerState.unselected : selectedChoices.contains(choice) ? AnswerState.selected : AnswerState.unselected;
        }
        // 缺失， 错误， 正确
        if (selectedChoices.contains(choice)) {
            // Picked and correct shows correct; picked but not correct shows incorrect.
            return correctChoices.contains(choice) ? AnswerState.correct : AnswerState.incorrect;
        } else {
            // Correct but not picked shows miss; everything else stays unselected.
            return correctChoices.contains(choice) ? AnswerState.miss : AnswerState.unselected;
        }
    }

    private void onChoiceToggled(SvgViewState viewState, SvgElement event, SvgElement hitTarget) {
        // The choice comes from the event element, not hitTarget; an element with no blank id
        // resolves to empty and is ignored.
        String choice = SymmetryLineUtils.findBlankId(event, viewState.getDocument());
        if (TextUtils.isEmpty(choice)) {
            // 未选中有效选项。
            return;
        }
        if (selectedChoices.contains(choice)) {
            selectedChoices.remove(choice);
        } else {
            selectedChoices.add(choice);
        }
        if (answerChangeCallback != null) {
            // The joined string follows HashSet iteration order, so the choice order is not
            // guaranteed; the full current selection is sent on every tap.
            ChoiceAnswer answer = new ChoiceAnswer(StringUtils.join(selectedChoices, SEPARATOR.charValue()));
            answerChangeCallback.accept(answer);
        }
    }
}
