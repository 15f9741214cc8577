/*
 * Renders one pager page: the report for a single first-level knowledge point, as a summary, a
 * teacher comment and, when present, second-level points. onActivityCreated reads the Bundle
 * arguments set by newInstance and takes the list already loaded into the activity's view model.
 * It then finds the report whose level-1 id matches, builds a group for every report in the list
 * and hands both to the sub-views. The sub-views are created once per view lifetime and dropped in
 * onDestroyView.
 */
package com.vallenix.android.gwy.mkjxk.report.objective;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportHome;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;
import com.vallenix.android.gwy.mkjxk.data.KeyPoint;
import com.vallenix.android.gwy.mkjxk.data.KeyPointLevel2;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalysisReportHomeViewModel;
import unnamed.DensityUtils2;
import unnamed.KeyPointGroup;
import androidx.lifecycle.ViewModelProviders;

public class ObjectiveManualReportFragment extends FbFragment {
    private int jamAnalysisLessonId;
    private int keyPointLevel1Id;
    private JamReportExtra jamReportExtra;

    @BindView(R.id.scroll_container)
    NestedScrollView scrollContainer;
    @BindView(R.id.summary_container)
    ViewGroup summaryContainer;
    @BindView(R.id.comment_container)
    ViewGroup commentContainer;
    @BindView(R.id.keypoint_container)
    ViewGroup keypointContainer;

    private ReportSubSummaryView summaryView;
    private ReportSubCommentView commentView;
    private ReportSubKeypointView keypointView;

    /**
     * Values go into the arguments Bundle so they survive when the system recreates the fragment;
     * putSerializable requires the extra to be Serializable.
     */
    public static ObjectiveManualReportFragment newInstance(int jamAnalysisLessonId, int keyPointLevel1Id, JamReportExtra jamReportExtra) {
        ObjectiveManualReportFragment fragment = new ObjectiveManualReportFragment();
        Bundle args = new Bundle();
        args.putInt("jamAnalysisLessonId", jamAnalysisLessonId);
        args.putInt("keyPointLevel1Id", keyPointLevel1Id);
        args.putSerializable("jamReportExtra", jamReportExtra);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty public constructor lets the framework re-create the fragment; its state comes back
     * only through the arguments.
     */
    public ObjectiveManualReportFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getFbActivity(), R.layout.mkds_analysis_report_home_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.jamAnalysisLessonId = getArguments().getInt("jamAnalysisLessonId");
        this.keyPointLevel1Id = getArguments().getInt("keyPointLevel1Id");
        this.jamReportExtra = (JamReportExtra) getArguments().getSerializable("jamReportExtra");

        // Using getActivity() as the scope yields the activity's instance, so getValue returns the
        // list already received; nothing is observed here, so a list arriving later does not
        // rebind this page.
        AnalysisReportHomeViewModel viewModel = ViewModelProviders.of(getActivity()).get(AnalysisReportHomeViewModel.class);

        List<AnalysisReportHome> analysisReports = viewModel.getReportHome().getValue();
        // With no data, or with no report whose level-1 id equals keyPointLevel1Id, the page keeps
        // its inflated but unbound layout.
        if (analysisReports == null || analysisReports.size() == 0) {
            return;
        }

        AnalysisReportHome keypointReport = null;
        for (AnalysisReportHome report : analysisReports) {
            if (report.keypointLevel1.keypointId == keyPointLevel1Id) {
                keypointReport = report;
                break;
            }
        }
        if (keypointReport == null) {
            return;
        }

        // Groups are built from all reports, not just the matching one, so each page passes the
        // full group list to its sub-views.
        List<KeyPointGroup> keyPointGroups = buildKeypointGroups(analysisReports);
        bindReportViews(keyPointGroups, keypointReport);
    }

    private void bindReportViews(List<KeyPointGroup> keyPointGroups, AnalysisReportHome analysisReport) {
        // Created only on the first bind of this view; later binds reuse the same instance.
        if (summaryView == null) {
            summaryView = new ReportSubSummaryView(getContext(), summaryContainer);
        }
        // The summary gets the keypoint id of the first group, which comes from the first report
        // in the list.
        summaryView.bind(analysisReport, jamAnalysisLessonId, keyPointGroups.get(0).keyPoint.keypointId);

        if (commentView == null) {
            commentView = new ReportSubCommentView(getFbActivity(), commentContainer);
        }
        commentView.bindTeacherComment(analysisReport, jamReportExtra);

        // The second-level list must be non-null and non-empty for the keypoint section to show;
        // otherwise the container is hidden and no keypoint view is created.
        if (analysisReport.keyPointLevel2s != null && analysisReport.keyPointLevel2s.size() > 0) {
            keypointContainer.setVisibility(View.VISIBLE);
            if (keypointView == null) {
                keypointView = new ReportSubKeypointView(getFbActivity(), keypointContainer);
            }
            keypointView.bind(jamAnalysisLessonId, keyPointGroups, analysisReport, jamReportExtra);
        } else {
            keypointContainer.setVisibility(View.GONE);
        }

        // The cast selects NestedScrollView's own listener interface for the lambda.
        scrollContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Turns white once scrolled past 25dp and back to transparent at 25dp or less, so a scroll
        // of exactly 25dp in pixels stays transparent.
        if (scrollContainer.getScrollY() > DensityUtils2.dp2px(25.0F)) {
            summaryContainer.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            summaryContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    private List<KeyPointGroup> buildKeypointGroups(List<AnalysisReportHome> analysisReports) {
        List<KeyPointGroup> keyPointGroups = new ArrayList<>();
        for (AnalysisReportHome analysisReport : analysisReports) {
            // A report with level-1 id 8 and two level-2 points gives a group whose keyPoint has
            // id 8 and whose keyPoints list holds two copies.
            KeyPointGroup keyPointGroup = new KeyPointGroup();

            KeyPoint keyPoint = new KeyPoint();
            keyPoint.keypointId = analysisReport.keypointLevel1.keypointId;
            keyPoint.keypointName = analysisReport.keypointLevel1.keypointName;
            keyPointGroup.keyPoint = keyPoint;
            keyPointGroup.rank = analysisReport.keypointLevel1.provinceId;

            List<KeyPoint> keyPoints = new ArrayList<>();
            // A null level-2 list yields an empty list, never null.
            if (analysisReport.keyPointLevel2s != null) {
                for (KeyPointLevel2 keyPointLevel2 : analysisReport.keyPointLevel2s) {
                    KeyPoint olkeyPoint = new KeyPoint();
                    olkeyPoint.keypointId = keyPointLevel2.keypointId;
                    olkeyPoint.keypointName = keyPointLevel2.keypointName;
                    keyPoints.add(olkeyPoint);
                }
            }
            keyPointGroup.keyPoints = keyPoints;
            keyPointGroups.add(keyPointGroup);
        }
        return keyPointGroups;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so the next view creation builds sub-views on the new containers instead of
        // reusing ones tied to destroyed views.
        summaryView = null;
        commentView = null;
        keypointView = null;
    }
}
