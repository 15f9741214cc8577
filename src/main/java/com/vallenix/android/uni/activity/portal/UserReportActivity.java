/*
 * Shows the current user's report for the course in tiCourse. onCreate first links the forecast
 * view's scroll callbacks to the scroll view, then shows a progress dialog and fetches the report
 * on an IO scheduler. On the main thread it either renders the report through showReport or
 * finishes the activity when the data is null or the API call fails. showReport fills the
 * timestamp text, makes the title bar's right action open the share fragment, renders the forecast
 * and scrolls after layout. The nested share fragment fetches share info from its host activity
 * once and caches it for every channel.
 */
package com.vallenix.android.uni.activity.portal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.portal.GetSimpleUserReportApi;
import com.vallenix.android.kyzz.ui.HeaderTipView;
import com.vallenix.android.uni.ui.report.UserReportForecastView;

import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;
import unnamed.CourseApiUrls;
import unnamed.DateFormatUtils;
import unnamed.IoScheduler;
import unnamed.LoadMoreCallback;
import unnamed.MainScheduler;
import unnamed.QuizManager;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ReportShareInfoRequest;
import unnamed.UserSession;

public class UserReportActivity extends BaseActivity {
    /**
     * Assigned only when the fetch returns non-null data; before that, and on failure, it stays
     * null.
     */
    private SimpleUserReport report;
    /**
     * Filled from the route's path variable; used as the API base URL key, as a request argument,
     * in the filter and later by the share fragment.
     */
    @PathVariable
    private String tiCourse;

    @BindView(R.id.user_report_forecast_view)
    UserReportForecastView forecastView;

    @BindView(R.id.magic_scroll_view)
    MagicScrollView scrollView;

    @BindView(R.id.report_bar)
    TitleBar titleBar;

    @BindView(R.id.header_tip_view)
    HeaderTipView headerTipView;

    @BindView(R.id.text_timestamp)
    TextView timestampView;

    @Override
    public String getPageName() {
        return "user.report";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Both callbacks dismiss this progress dialog, and each path without usable data finishes
        // the activity, so an empty report screen is never left open.
        getDialogManager().showProgress(this, "");
        // The request sends the course, the current user id, a filter built from the course and
        // the current quiz id, and "no-cache". Because of observeOn, onData and onApiException run
        // on the main thread and may touch views.
        ApiServiceFactory.getInstance().createService(ApiUrls.courseApiUrl(tiCourse), GetSimpleUserReportApi.class)
                .getSimpleUserReport(tiCourse, UserSession.getInstance().getUserId(), GetSimpleUserReportApi.buildFilter(tiCourse, QuizManager.getInstance().getQuizId()), "no-cache")
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<TiRsp<SimpleUserReport>>() {
                    @Override
                    public void onData(TiRsp<SimpleUserReport> result) {
                        // Null data is treated like an error: the activity finishes, and the
                        // progress dialog is still dismissed afterwards.
                        if (result.getData() != null) {
                            report = result.getData();
                            showReport(report);
                        } else {
                            finish();
                        }
                        getDialogManager().dismissProgress();
                    }

                    @Override
                    public void onApiException(ApiException exception) {
                        super.onApiException(exception);
                        getDialogManager().dismissProgress();
                        finish();
                    }
                });
    }

    /**
     * Runs before any data arrives, so the scroll view already drives every LoadMoreCallback of
     * the forecast view when the report is rendered.
     */
    private void initViews() {
        for (LoadMoreCallback loadMoreCallback : forecastView.getMagics()) {
            scrollView.addMagic(loadMoreCallback);
        }

        timestampView.setBackgroundResource(R.color.bg_report_timestamp);
        timestampView.setTextColor(getResources().getColor(R.color.text_report_timestamp));
    }

    private void showReport(SimpleUserReport report) {
        // The first line holds the update time in dotted format. A second line with the quiz name
        // is added only when the session's user has a quiz.
        String description = getString(R.string.user_report_created_time, DateFormatUtils.formatDottedDateTime(report.getUpdatedTime()));
        Quiz quiz = UserSession.getInstance().getUserInfo().getQuiz();
        if (quiz != null) {
            description += "\n" + getString(R.string.user_report_quiz_range, quiz.getName());
        }
        timestampView.setText(description);

        // The right-side title item depends on whether the report has a forecast score; tapping it
        // shows the share fragment through lifecycleDelegate.
        titleBar.setRightTextOrImage(report.hasForecastScore());
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                lifecycleDelegate.show(UserReportShareFragment.class);
            }
        });
        forecastView.render(report);
        headerTipView.setVisibility(View.GONE);

        // Posting defers the scroll until after layout, so getHeight returns the measured height.
        // A visible tip is scrolled past by exactly its height; otherwise the view goes to the
        // top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (headerTipView.getVisibility() == View.VISIBLE) {
                    scrollView.scrollTo(0, headerTipView.getHeight());
                } else {
                    scrollView.scrollToTop();
                }
            }
        });
    }

    public static class UserReportShareFragment extends ShareFragment {

        private ShareInfo shareInfo;

        /**
         * Each channel gets a source that calls getShareInfo only when the share info is actually
         * needed.
         */
        @Override
        public ShareChannel.ShareInfoSource getRequest(int channel) {
            return ShareChannels.createSource(this::getShareInfo, channel);
        }

        /**
         * Returns the cached info if present, or null when the host is not a UserReportActivity.
         * Otherwise it runs the share request with the host's course and 0, caches the result and
         * sets its image URL from the course and shared id. Exceptions from execute propagate to
         * the caller.
         */
        private ShareInfo getShareInfo() throws Exception {
            if (shareInfo != null) {
                return shareInfo;
            }
            if (!(getActivity() instanceof UserReportActivity)) {
                return null;
            }
            String tiCourse = ((UserReportActivity) getActivity()).tiCourse;
            ReportShareInfoRequest request = ReportShareInfoRequest.create(tiCourse, 0);
            shareInfo = (ShareInfo) request.execute((UserReportActivity) getActivity());
            shareInfo.setImageUrl(CourseApiUrls.getShareUrl(tiCourse, shareInfo.getSharedId()));
            return shareInfo;
        }
    }

    public static class LoadingDataDialog extends ProgressDialogFragment {
    }
}
