/*
 * Fills a submitted exercise's report page from an ExerciseReportFragmentDelegate in a single pass
 * in afterViewsInflate. That pass reads the report once, sets the name and the subclass's summary,
 * attaches the answer card and wires three buttons whose clicks go straight to the delegate. The
 * delegate must be attached with delegate(fragment) before the view is created, because
 * afterViewsInflate uses it without a null check. Nothing re-renders afterwards, so later changes
 * to the report do not reach the page.
 */
package com.vallenix.android.kyzz.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.logic.ExerciseWrapper;
import com.vallenix.android.kyzz.ui.question.AnswerItem;
import com.vallenix.android.kyzz.ui.report.AnswerCardQuick;

/**
 * The report of a submitted exercise: its name, a summary line the kind of report writes, the
 * answer card (a tap opens that question's solution) and the buttons to the wrong and all
 * solutions. The screen hands the data in through the delegate.
 */
public abstract class BaseExerciseReportFragment extends BaseReportFragment {

    public static abstract class ExerciseReportFragmentDelegate {
        /**
         * Attaches itself by writing the fragment's private field; a later call replaces the
         * earlier delegate.
         */
        public void delegate(BaseExerciseReportFragment fragment) {
            fragment.delegate = this;
        }

        public abstract void onQuestionClick(int arrayIndex);

        public abstract void onButtonWrongSolutionClick();

        public abstract void onButtonAllSolutionClick();

        public abstract void onKeypointExtendClick();

        public abstract Exercise getExercise();

        public abstract ExerciseReport getReport();

        public abstract ExerciseWrapper getExerciseWrapper();

        public abstract AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex);
    }

    @ViewId(R.id.text_report_title)
    private TextView titleView;
    @ViewId(R.id.text_report_summary)
    private TextView summaryView;
    @ViewId(R.id.answer_card_quick)
    private AnswerCardQuick answerCard;
    @ViewId(R.id.btn_wrong_solution)
    private TextView wrongSolutionButton;
    @ViewId(R.id.btn_all_solution)
    private TextView allSolutionButton;
    @ViewId(R.id.btn_keypoint_extend)
    private TextView keypointExtendButton;

    private ExerciseReportFragmentDelegate delegate;

    /** The report's summary line (the correct count, or the score of a paper). */
    protected abstract String getSummary(ExerciseReport report);

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kyzz_fragment_exercise_report, container, false);
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        // The report is read once here; title, summary, card and button visibility all come from
        // this single object.
        ExerciseReport report = delegate.getReport();
        titleView.setText(report.getName());
        summaryView.setText(getSummary(report));
        // The anonymous card delegate forwards answer-card indices unchanged to onQuestionClick
        // and getAnswerItemData.
        new AnswerCardQuick.AnswerCardQuickDelegate() {
            @Override
            public void onQuestionClicked(int index) {
                delegate.onQuestionClick(index);
            }

            @Override
            public AnswerItem.AnswerItemData getAnswerItemData(int index) {
                return delegate.getAnswerItemData(index);
            }
        }.delegate(answerCard);
        answerCard.render(report);
        // Hidden when the report has no wrong question; its click listener is set either way.
        wrongSolutionButton.setVisibility(report.hasWrongQuestion() ? View.VISIBLE : View.GONE);
        wrongSolutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onButtonWrongSolutionClick();
            }
        });
        allSolutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onButtonAllSolutionClick();
            }
        });
        // Shown only when the app config allows extending keypoints.
        keypointExtendButton.setVisibility(
                AppConfig.getInstance().getConfig().isKeypointExtendable() ? View.VISIBLE : View.GONE);
        keypointExtendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onKeypointExtendClick();
            }
        });
    }
}
