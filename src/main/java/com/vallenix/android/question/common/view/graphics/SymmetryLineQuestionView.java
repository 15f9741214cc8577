/*
 * A symmetry-line question: an SVG figure is drawn as a non-interactive background, and a
 * SymmetryLineView on top holds the lines the user adds, drags and removes. setAnswer either
 * restores the user's lines for editing or, when graded lines exist, shows them coloured by state
 * and hides the editing controls. loadQuestion renders the SVG from the cache or after a download,
 * and it sets up the line view at once without waiting for the SVG. Every edit is reported as a
 * SymmetryLineAnswer built from the view's current lines. While a line is being dragged, scrolling
 * and paging in the ancestor views are switched off so the gesture is not taken from the line.
 */
package com.vallenix.android.question.common.view.graphics;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.SymmetryLineAnswer;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.graphics.svg.SVGView;
import com.vallenix.android.graphics.symmetry.SymmetryLineView;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.FbScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AnswerLinesView;
import unnamed.AnswerMarkDrawer;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.FileUtils2;
import unnamed.SvgCanvas;
import unnamed.SvgDocument;
import unnamed.SvgElement;
import unnamed.SvgElementRegistry;
import unnamed.SvgLoader;
import unnamed.SvgView;
import unnamed.SvgViewState;
import unnamed.SymmetryLine;
import unnamed.SymmetryLineUtils;
import unnamed.TaskCallback;
import unnamed.TaskFailure;
import unnamed.TranslationSvgBinder;
import unnamed.UserGuideHelper;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

/**
 * 对称结构题。
 */
public class SymmetryLineQuestionView extends FbFrameLayout {
    private final TranslationSvgBinder svgLoader = new TranslationSvgBinder(this);

    /**
     * Receives a full SymmetryLineAnswer after each add, delete or finished drag; null disables
     * reporting.
     */
    private ValueConsumer<Answer> answerCallback;

    public SymmetryLineQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SymmetryLineQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SymmetryLineQuestionView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_symmetry_line_view, this);
    }

    public void setOnAnswerChangeCallback(ValueConsumer<Answer> answerCallback) {
        this.answerCallback = answerCallback;
    }

    public void setAnswer(String svgUrl, SymmetryLineAnswer answer) {
        // No answer means no lines and no states, so the question is editable and starts empty.
        if (answer == null) {
            loadQuestion(svgUrl, null, null);
            return;
        }
        List<SymmetryLine> lines = new LinkedList<>();
        // Keyed by SymmetryLine, so later lookups in getLineState depend on SymmetryLine's equals
        // and hashCode.
        Map<SymmetryLine, AnswerState> linesStates = new HashMap<>();
        // The fill order is matched, then missed, then wrong, and put overwrites, so a line that
        // appears in both matched and wrong ends up incorrect.
        fillStates(linesStates, AnswerState.correct, answer.getMatched());
        fillStates(linesStates, AnswerState.miss, answer.getMissed());
        fillStates(linesStates, AnswerState.incorrect, answer.getWrong());
        // Any graded line switches to review mode: only the graded lines are drawn and the
        // answerable controls are hidden. Otherwise the user's submitted lines are restored for
        // editing.
        if (CollectionUtils.isNotEmpty(linesStates)) {
            lines.addAll(linesStates.keySet());
            findViewById(R.id.answerable_group).setVisibility(View.GONE);
        } else if (CollectionUtils.isNotEmpty(answer.getLines())) {
            for (SymmetryLineAnswer.Line line : answer.getLines()) {
                lines.add(SymmetryLineUtils.fromAnswerLine(line));
            }
        }
        // The guide call runs on every setAnswer, including in review mode.
        UserGuideHelper.showSymmetryLineGuide(getContext(), findViewById(R.id.add_line));
        loadQuestion(svgUrl, lines, linesStates);
    }

    private static void fillStates(Map<SymmetryLine, AnswerState> map, AnswerState state, Collection<SymmetryLineAnswer.Line> lines) {
        if (CollectionUtils.isNotEmpty(lines)) {
            for (SymmetryLineAnswer.Line line : lines) {
                map.put(SymmetryLineUtils.fromAnswerLine(line), state);
            }
        }
    }

    public void loadQuestion(String svgUrl, List<SymmetryLine> lines, Map<SymmetryLine, AnswerState> stateMap) {
        SVGView svgView = findViewById(R.id.svg_view);
        File svgFile = SvgLoader.svgCacheFile(svgUrl);
        if (FileUtils2.isFileExists(svgFile)) {
            renderSvg(svgView, svgFile);
        } else {
            svgLoader.loadSvg(svgUrl, new TaskCallback() {
                @Override
                public void onSuccess() {
                    renderSvg(svgView, svgFile);
                }

                @Override
                public void onError(TaskFailure error) {

                }
            });
        }
        // Runs synchronously, so the lines appear even before a pending SVG download finishes.
        setupSymmetryView(lines, stateMap);
    }

    private void setupSymmetryView(List<SymmetryLine> lines, Map<SymmetryLine, AnswerState> stateMap) {
        SymmetryLineView symmetryView = findViewById(R.id.symmetry_view);
        // The first callback reports when auto-draw (dragging) turns on or off; the second colours
        // each line from the state map.
        AnswerLinesView lineRender = new AnswerLinesView(enabled -> onLinesAutoDrawChanged(symmetryView, enabled), line -> getLineState(stateMap, line));
        if (CollectionUtils.isNotEmpty(lines)) {
            for (SymmetryLine line : lines) {
                lineRender.addPoint(line, false);
            }
        }
        // Lines can be selected only when there are no graded states, that is, outside review
        // mode.
        lineRender.setSelectable(CollectionUtils.isEmpty(stateMap));
        symmetryView.setLineRender(lineRender);
        // The add and delete handlers capture this symmetry view, and each loadQuestion call binds
        // them again to the new one.
        new ViewBinder(this)
                .click(R.id.delete_line, v -> onDeleteLine(symmetryView, v))
                .click(R.id.add_line, v -> onAddLine(symmetryView, v));

    }

    private void onLinesAutoDrawChanged(SymmetryLineView symmetryView, Boolean enabled) {
        // While enabled, ancestor scrolling is blocked; when dragging ends, scrolling comes back
        // and the final lines are reported.
        setParentsScrollEnabled(this, !enabled);
        if (!enabled) {
            notifyAnswerChanged(symmetryView.getLines());
        }
    }

    private static AnswerState getLineState(Map<SymmetryLine, AnswerState> map, SymmetryLine line) {
        if (CollectionUtils.isEmpty(map)) {
            return AnswerState.unselected;
        }
        // Lines missing from a non-empty map are drawn as unselected.
        return map.containsKey(line) ? map.get(line) : AnswerState.unselected;
    }

    private void onDeleteLine(SymmetryLineView symmetryView, View v) {
        symmetryView.undoLine();
        notifyAnswerChanged(symmetryView.getLines());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAddLine(SymmetryLineView symmetryView, View v) {
        SymmetryLine line = new SymmetryLine();
        // New lines always start with the same fixed endpoints, and the user then drags them into
        // place.
        line.start.set(0.3f, 0);
        line.end.set(0, 0.3f);
        symmetryView.addLine(line, true);
        UserGuideHelper.showSymmetryLineAnswerGuide(getContext(), findViewById(R.id.symmetry_view));
        notifyAnswerChanged(symmetryView.getLines());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void notifyAnswerChanged(List<SymmetryLine> lines) {
        if (answerCallback == null) {
            return;
        }
        SymmetryLineAnswer answer = new SymmetryLineAnswer();
        // When there are no lines the answer carries an immutable empty list; the loop adds
        // nothing in that case.
        List<SymmetryLineAnswer.Line> answerLines = CollectionUtils.isEmpty(lines) ? Collections.emptyList() : new LinkedList<>();
        // Each line is converted back to the answer format, the reverse of fromAnswerLine used in
        // setAnswer.
        for (SymmetryLine line : lines) {
            answerLines.add(SymmetryLineUtils.toAnswerLine(line));
        }

        answer.setLines(answerLines);
        answer.setType(212);

        answerCallback.accept(answer);
    }

    /**
     * 解析 svg 文件。
     */
    private void renderSvg(SVGView svgView, File svgFile) {
        // The SVG is only a background: its elements get base marks and it never receives touches.
        SvgViewState viewState = SvgLoader.parseSvgFile(svgFile);
        svgView.setSvgRender(new SymmetryLineRenderer(viewState, new AnswerMarkDrawer(DensityUtils.dpToPxFloat(22), null)));
        svgView.setInteractive(false);
    }

    private void setParentsScrollEnabled(ViewParent view, boolean enable) {
        // Walks up the ancestors recursively and toggles every FbScrollView and FbViewPager it
        // finds; instanceof is false for null, so the null check ends the walk above the root.
        if (view instanceof FbScrollView) {
            ((FbScrollView) view).setTouchEnabled(enable);
        }
        if (view instanceof FbViewPager) {
            ((FbViewPager) view).setPagingEnabled(enable);
        }
        if (view == null) {
            return;
        }
        setParentsScrollEnabled(view.getParent(), enable);
    }

    /**
     * Renders the SVG by drawing a base mark for each element of the document, and keeps the
     * marker styles in step with the view matrix.
     */
    static class SymmetryLineRenderer extends SvgView {

        private final AnswerMarkDrawer lineDecorator;

        public SymmetryLineRenderer(SvgViewState viewState, AnswerMarkDrawer lineDecorator) {
            super(viewState);
            this.lineDecorator = lineDecorator;
        }

        @Override
        public void drawNodes(SvgCanvas canvas, SvgDocument document, SvgElement element, SvgElementRegistry registry) {
            // Iterates over every element of the document and ignores the element argument, so
            // each call draws the whole figure.
            for (SvgElement node : document.getElements()) {
                lineDecorator.drawBaseMark(canvas, registry, node);
            }
        }

        @Override
        public void applyMatrix(Matrix matrix, Rect bounds, float left, float top) {
            // After the base class applies the matrix, the drawer receives it so the mark styles
            // follow the current scale.
            super.applyMatrix(matrix, bounds, left, top);
            lineDecorator.updateStyles(matrix);
        }
    }


}
