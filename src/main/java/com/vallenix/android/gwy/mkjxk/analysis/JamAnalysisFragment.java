/*
 * Loads one analysis lesson's detail, using the lesson id stored in the fragment's arguments, and
 * lays it out as a column of text rows built in code. onActivityCreated fetches the detail on the
 * io scheduler and handles the result on the main thread. showDetail then rebuilds the rows,
 * attaches the report and re-sit clicks, and only after that hands the detail to the callback. A
 * response with no data leaves the column empty and skips the callback.
 */
package com.vallenix.android.gwy.mkjxk.analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import unnamed.DensityUtils;
import unnamed.IoScheduler;
import unnamed.JamReportNavigator;
import unnamed.MainScheduler;
import unnamed.ReportRouter;

/**
 * One lesson of a mock exam's analysis course: the exam it analyses, the teacher's note, its analysis
 * report (online or as a PDF, through JamReportNavigator) and, when the lesson offers one, the re-sit. The loaded detail is handed to the screen's callback.
 */
public class JamAnalysisFragment extends FbFragment {
    private static final String KEY_LESSON_ID = "user_jam_analysis_lesson_id";

    public interface DetailCallback {
        void onDetailLoaded(JamAnalysisLessonDetail detail);
    }

    private DetailCallback detailCallback;
    private LinearLayout content;

    /**
     * The id travels in the arguments, which the framework restores when it recreates the
     * fragment.
     */
    public static JamAnalysisFragment newInstance(int userJamAnalysisLessonId) {
        JamAnalysisFragment fragment = new JamAnalysisFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LESSON_ID, userJamAnalysisLessonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A plain field: it has to be set before the load finishes, and again after recreation, or the
     * loaded detail is not reported.
     */
    public void setDetailCallback(DetailCallback detailCallback) {
        this.detailCallback = detailCallback;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(15);
        content.setPadding(padding, padding, padding, padding);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after createContentView, so the column already exists when showDetail fills it.
        ApiJamAnalysis.create().jamAnalysisLessonDetail(getArguments().getInt(KEY_LESSON_ID))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<JamAnalysisLessonDetail>>(this) {
                    @Override
                    public void onData(BaseRsp<JamAnalysisLessonDetail> rsp) {
                        if (rsp.getData() != null) {
                            showDetail(rsp.getData());
                        }
                    }
                });
    }

    private void showDetail(JamAnalysisLessonDetail detail) {
        // Cleared first, so a second load replaces the rows instead of adding to them.
        content.removeAllViews();
        if (detail.jamInfo != null) {
            addText(detail.jamInfo.title);
        }
        // Added even when the tag is null, as an empty row.
        addText(detail.teacherTag);
        // Either the online-report flag or a report object is enough to show the entry; the click
        // passes the whole detail to JamReportNavigator.
        if (detail.hasOnlineReport || detail.analysisReport != null) {
            addText(getString(R.string.mkds_analysis_report))
                    .setOnClickListener(v -> JamReportNavigator.openAnalysisReport(getActivity(), detail));
        }
        JamAnalysisLessonDetail.UserJamResit resit = detail.userJamResit;
        // The re-sit also needs jamInfo, because its click passes jamInfo's jamAnalysisId along
        // with the exercise.
        if (resit != null && resit.exercise != null && detail.jamInfo != null) {
            // The tip labels the entry; when there is no tip the exercise title is used.
            TextView entry = addText(resit.tip != null ? resit.tip : resit.exercise.title);
            entry.setOnClickListener(v -> ReportRouter.openResitQuestion(getActivity(), detail.jamInfo.jamAnalysisId, resit.exercise));
        }
        if (detailCallback != null) {
            detailCallback.onDetailLoaded(detail);
        }
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // 8dp above and below; the row is returned so callers can attach a click to it.
        view.setPadding(0, DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8));
        content.addView(view);
        return view;
    }
}
