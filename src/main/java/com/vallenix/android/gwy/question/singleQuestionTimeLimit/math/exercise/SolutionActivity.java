/*
 * Shows the answer explanations of one math exercise in a swipeable pager. onCreate creates the
 * shared LiveData and the adapter, then requests the report for exerciseId with a loading dialog
 * up. On success each question's expression is parsed, the report is published and handed to the
 * adapter, and the pager jumps to gotoIndex. On failure it shows a toast and closes. The
 * ReportContract methods expose the report LiveData, next-page moves and the adapter's position.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.MathExerciseApi;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.UserAnswer;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ReportContract;
import unnamed.ReportPagerAdapter;
import androidx.lifecycle.MutableLiveData;

public class SolutionActivity extends BaseActivity implements ReportContract {

    /**
     * Filled from the route; ReportActivity opens paths such as
     * /exercise/math/solution/{id}?gotoIndex=3 or ?onlyError=true.
     */
    @PathVariable
    long exerciseId;
    @RequestParam
    boolean onlyError;
    @RequestParam
    int gotoIndex;

    @BindView(R.id.title_bar_back)
    View backView;
    @BindView(R.id.title_bar_title)
    TextView titleView;
    @BindView(R.id.title_bar_time_wrapper)
    View timeWrapperView;
    @BindView(R.id.question_bar_time_text)
    TextView timeView;
    @BindView(R.id.question_index)
    TextView indexView;
    @BindView(R.id.view_pager)
    FbViewPager viewPager;

    private ReportPagerAdapter adapter;

    private MutableLiveData<Report> reportLiveData;

    @Override
    public int getLayoutResId() {
        return R.layout.exercise_math_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the request starts, so getReportData returns a non-null holder even while
        // loading.
        reportLiveData = new MutableLiveData<>();
        timeWrapperView.setVisibility(View.GONE);
        backView.setOnClickListener(this::onBackClick);

        // onlyError is fixed when the adapter is created; the report only reaches it later through
        // setReport in showReport.
        adapter = new ReportPagerAdapter(getSupportFragmentManager(), 1, onlyError);
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(adapter);
        getDialogManager().show(this, "");

        MathExerciseApi.create().exercise(exerciseId).subscribe(new ApiObserverNew<BaseRsp<Report>>() {
            @Override
            public void onData(BaseRsp<Report> reportBaseRsp) {
                Report report = reportBaseRsp.getData();
                // Parsing comes before the report is shared, since isInputQuestion reads the
                // parsed expression field.
                for (Report.QuestionsBean question : report.questions) {
                    question.parseExpression();
                }
                reportLiveData.setValue(report);
                showReport(report);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                e.printStackTrace();
                ToastUtils.showShort(R.string.load_data_fail);
                finish();
            }

            @Override
            public void disposeSubscription() {
                getDialogManager().dismiss();
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showReport(Report report) {
        titleView.setText(report.title);
        adapter.setReport(report);
        adapter.notifyDataSetChanged();
        // One listener is added per showReport call, and every page change recomputes the counter.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndex(report);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // jump to the requested question
        if (gotoIndex > 0 && gotoIndex < report.getQuestionCount()) {
            viewPager.setCurrentItem(gotoIndex);
        }
        // Called directly because setCurrentItem fires no onPageSelected when the pager stays on
        // page 0.
        updateIndex(report);
    }

    private void updateIndex(Report report) {
        // The current page's question is mapped back to its position in the full report by id, so
        // the counter reads 3/10 for the report's third of ten questions. An unknown id counts as
        // position 0.
        Report.QuestionsBean question = adapter.getQuestion(viewPager.getCurrentItem());
        long questionId = question.id;
        int index = report.questionIdToIndex(questionId);
        indexView.setText(String.format("%s/%s", index + 1, report.getQuestionCount()));
    }

    @Override
    public MutableLiveData<Report> getReportData() {
        return reportLiveData;
    }

    @Override
    public void refresh() {
        // Advances one page; ViewPager clamps the target to the last page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public int getCurrentPosition() {
        return adapter.getCurrentPosition();
    }

    @Override
    public void onAnswerChanged(UserAnswer userAnswer) {

    }

    @Override
    public String getPageId() {
        return "practiceExplanation";
    }
}
