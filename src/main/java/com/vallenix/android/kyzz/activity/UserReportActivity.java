/*
 * Displays the logged-in user's report for the current course, with a share button that leads to a
 * share dialog. onCreate reads a locally stored report into the report field and starts a loader
 * that fetches the report through getQuestionLogic().getUserReport. The loader writes its result
 * into the same field and calls render when done. When a local report exists, the report meta is
 * also fetched, merged into whatever report the field holds at that moment, and saved back.
 * Sharing uses a ShareAgent that is built on first use and cleared in onDestroy.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import unnamed.DateFormatUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetShareInfoApi;
import com.vallenix.android.kyzz.api.GetSimpleUserReportMetaApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.data.ShareInfo;
import com.vallenix.android.kyzz.data.SimpleUserReport;
import com.vallenix.android.kyzz.data.SimpleUserReportMeta;
import com.vallenix.android.kyzz.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.kyzz.logic.CourseLogic;
import com.vallenix.android.kyzz.ui.HeaderTipView;
import com.vallenix.android.kyzz.ui.bar.ReportBar;
import com.vallenix.android.kyzz.ui.report.UserReportExerciseView;
import com.vallenix.android.kyzz.ui.report.UserReportForecastView;
import com.vallenix.android.kyzz.util.ShareAgent;
import com.vallenix.android.kyzz.util.UniUtils;

public class UserReportActivity extends BaseCourseActivity {
    /**
     * Shows the share dialog from the report bar and hands it the delegate below, so each share
     * target is routed to the ShareAgent.
     */
    private ReportBar.ReportBarDelegate reportBarDelegate = new ReportBar.ReportBarDelegate() {
        @Override
        public void onShareClick() {
            getStatistics().logButtonClick("能力评估页", "报告分享");
            mContextDelegate.showFragment(ShareDialogFragment.class).setDelegate(shareDialogDelegate);
        }
    };

    /**
     * Each share target goes through getShareAgent, which builds the agent on first use.
     */
    private ShareDialogFragment.ShareDialogDelegate shareDialogDelegate = new ShareDialogFragment.ShareDialogDelegate() {
        @Override
        public void onWeChatSessionClick() {
            getShareAgent().shareWithWeChatSession(getActivity());
        }

        @Override
        public void onWeChatTimelineClick() {
            getShareAgent().shareWithWeChatTimeline(getActivity());
        }

        @Override
        public void onOtherShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithOther(getActivity(), targetPkg, targetActivity);
        }
    };

    @ViewId(R.id.container_root)
    private ViewGroup container;
    @ViewId(R.id.magic_scroll_view)
    private MagicScrollView scrollView;
    @ViewId(R.id.header_tip_view)
    private HeaderTipView headerTipView;
    @ViewId(R.id.text_timestamp)
    private TextView timestampView;
    @ViewId(R.id.user_report_forecast_view)
    private UserReportForecastView forecastView;
    @ViewId(R.id.user_report_exercise_view)
    private UserReportExerciseView exerciseView;
    @ViewId(R.id.report_bar)
    private ReportBar reportBar;

    /**
     * Created lazily by getShareAgent; onDestroy clears its images and sets it to null.
     */
    private ShareAgent share;
    /**
     * Shared by the local read in onCreate, the loader (saveData and getData) and the meta merge
     * in loadReportMeta.
     */
    private SimpleUserReport report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The local copy is read before initLoader, so getData can already return it when the
        // loader starts.
        report = getQuestionLogic().getUserReportFromLocal(getCourseId());
        initLoader(savedInstanceState);
        // Meta is only requested when there is a local report to merge it into.
        if (report != null) {
            loadReportMeta();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_activity_user_report;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (share != null) {
            share.clearImages();
            share = null;
        }
    }

    /**
     * Registers the animated parts of the forecast and exercise sections with the scroll view, so
     * both follow its scrolling.
     */
    private void initView() {
        IMagicView[] magics = forecastView.getMagics();
        for (IMagicView magic : magics) {
            scrollView.addMagic(magic);
        }
        magics = exerciseView.getMagics();
        for (IMagicView magic : magics) {
            scrollView.addMagic(magic);
        }
    }

    /**
     * Fills the timestamp text, report bar and both content sections, then decides whether to show
     * the header tip.
     */
    private void render(final SimpleUserReport report) {
        // render report timestamp
        String tip = getString(R.string.user_report_created_time, DateFormatUtils.reportTime(report.getUpdatedTime()));
        Quiz quiz = getUserLogic().getLoginUser().getQuiz();
        if (quiz != null) {
            // The quiz range is added as a second line only when the user has a quiz.
            tip += "\n" + getString(R.string.user_report_quiz_range, quiz.getName());
        }
        timestampView.setText(tip);

        // render report bar
        reportBar.showShareButton(report.hasForcastScore());
        reportBarDelegate.delegate(reportBar);

        // render contents
        forecastView.render(report);
        exerciseView.render(report);

        // show header tip
        showHeaderTipIfNeeded();

        // this call will make the scroll view auto scroll if the header view has shown
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (headerTipView.getVisibility() == View.VISIBLE) {
                    scrollView.scrollBy(0, headerTipView.getHeight());
                } else {
                    scrollView.notifyScrollChanged();
                }
            }
        });
    }

    private void showHeaderTipIfNeeded() {
        boolean show;
        show = AppConfig.getInstance().getConfig().getTipConfig().isShowReportTip();
        Quiz quiz = getUserLogic().getLoginUser().getQuiz();
        // The tip needs three things: the config flag, a quiz, and a quiz id other than 0. This
        // check also makes quiz non-null below.
        if (show && quiz != null && quiz.getId() != 0) {
            show = true;
        } else {
            show = false;
        }
        if (!show) {
            headerTipView.setVisibility(View.GONE);
            return;
        }

        CourseWithConfig course = CourseLogic.getInstance().getQuizCourse(quiz.getId(), getCourseId());
        String tip = UniUtils.formatReportQuizTip(getActivity(), quiz, course);
        // Even when the checks pass, an empty formatted tip keeps the header hidden.
        if (TextUtils.isEmpty(tip)) {
            headerTipView.setVisibility(View.GONE);
        } else {
            headerTipView.render(tip);
            headerTipView.setVisibility(View.VISIBLE);
        }
    }

    private void loadReportMeta() {
        new GetSimpleUserReportMetaApi(getCourseId(), getUserLogic().getLoginUserId()) {
            @Override
            protected void afterDecode(SimpleUserReportMeta userReportMeta) {
                super.afterDecode(userReportMeta);
                // The field is read again when the meta arrives, because the loader may have
                // replaced the report in the meantime; the merged result is saved for the course.
                if (report != null) {
                    report.set(userReportMeta);
                    getQuestionLogic().saveUserReport(getCourseId(), report);
                }
            }
        }.call(getActivity());
    }

    private void initLoader(final Bundle bundle) {
        getSupportLoaderManager().initLoader(7, bundle, new FbLoaderCallback<SimpleUserReport>() {
            @Override
            protected FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                // No dialog class is given; progress is shown inline over the root container
                // instead.
                return null;
            }

            @Override
            protected void onShowProgress() {
                UIUtils.showProgressView(container, false);
            }

            @Override
            protected void onDismissProgress(boolean hasException) {
                UIUtils.dismissProgressView(container);
            }

            @Override
            protected SimpleUserReport innerLoadData() throws Exception {
                // The loader uses getUserReport, while onCreate uses the local-only read
                // getUserReportFromLocal.
                SimpleUserReport data = getQuestionLogic().getUserReport(getCourseId());
                return data;
            }

            @Override
            protected void saveData(SimpleUserReport data) {
                report = data;
            }

            @Override
            protected SimpleUserReport getData() {
                return report;
            }

            @Override
            protected void onLoaded() {
                render(report);
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(timestampView, R.color.bg_report_timestamp)
                .applyTextColor(timestampView, R.color.text_report_timestamp);
    }

    private ShareAgent getShareAgent() {
        // Built once per activity instance; both of its overrides read the course id when they are
        // called.
        if (this.share == null) {
            this.share = new ShareAgent() {
                @Override
                protected GetShareInfoApi buildGetShareInfoApi() {
                    return GetShareInfoApi.newGetUserReportShareInfoApi(getCourseId());
                }

                @Override
                protected String getShareImageUrl(ShareInfo shareInfo) {
                    // The share image URL combines the course id with the shared id returned by
                    // the share-info request.
                    return CourseUrl.getShareReportImageUrl(getCourseId(), shareInfo.getSharedId());
                }
            };
        }
        return this.share;
    }
}
