/*
 * Base for the fragments that each show one question on a pager page. Its arguments carry a mode
 * and a question id. Once the activity is created, the fragment finds a host that implements
 * ReportContract and observes the host's report LiveData. On each new report it picks either the
 * answering view or the solution view. Subclasses supply both views and the timeout reaction, and
 * call bindNextButton from their solution view.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DebugLogger;
import unnamed.ExerciseHost;
import androidx.lifecycle.MutableLiveData;
import unnamed.ReportContract;

public abstract class BaseQuestionFragment extends FbFragment implements DebugLogger {
    /**
     * 0 is the answering flow; 1 means viewing an existing report, where every question shows its
     * solution.
     */
    protected int mode = 0;
    protected long questionId;
    protected ReportContract reportContract;

    /**
     * Read back in onCreate, where a questionId of 0 is treated as missing.
     */
    public static Bundle newArguments(int mode, long questionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putLong("question.id", questionId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("mode", 0);
            questionId = arguments.getLong("question.id");
        }
        // A missing id is only logged; the fragment carries on and later asks the report for
        // question 0.
        if (questionId == 0) {
            reportError("question", "illegal param questionId is empty");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is looked up here rather than in onCreate; if none is found, reportContract
        // stays null and no report is rendered.
        reportContract = ExerciseHost.findAncestor(this,  ReportContract.class);
        if (reportContract == null) {
            reportError("question", "illegal host page");
        } else {
            MutableLiveData<Report> reportData = reportContract.getReportData();
            // Observing with this fragment as lifecycle owner delivers the report already set, if
            // any, and again on every later setValue, so a page created after loading still
            // renders.
            reportData.observe(this, report -> handleReport(report));
        }
    }

    private void handleReport(Report report) {
        renderByMode(mode, report, report.getQuestion(questionId));
    }

    /**
     * Mode 1 always shows the solution. Otherwise, a question whose userAnswer is null or empty
     * gets the answering view and an answered one gets the solution, so an answered page cannot be
     * answered again.
     */
    protected void renderByMode(int mode, Report report, Report.QuestionsBean question) {
        if (1 == mode) {
            //查看报告
            renderSolution(report, question);
        } else {
            //分析
            if (question.userAnswer == null || question.userAnswer.isEmpty()) {
                //没做过
                renderQuestion(report, question);
            } else {
                //已答过
                renderSolution(report, question);
            }
        }
    }

    protected abstract void renderQuestion(Report report, Report.QuestionsBean question);

    protected abstract void renderSolution(Report report, Report.QuestionsBean question);

    /**
     * Only acts in mode 1. The button hides when this question's index is at or past the host
     * position minus one; ExerciseActivity returns the page count, so with 5 pages the limit is 4
     * and only the last question hides it.
     */
    protected void bindNextButton(Report report, View nextView) {
        if (1 == mode) {
            boolean isGone = report.questionIdToIndex(questionId) >= (reportContract.getCurrentPosition() - 1);
            nextView.setVisibility(isGone ? View.GONE : View.VISIBLE);
            nextView.setOnClickListener(v -> onNextClick(v));
        }
    }

    private void onNextClick(View v) {
        reportContract.refresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called by the host when the per-question countdown reaches zero, just before it moves on.
     */
    public abstract void onTimeout();
}
