/*
 * Shows the user's ability report for the current course. A report stored on the device is read
 * first, a loader fills the report field through its hooks, and render lays out the timestamp,
 * share button, forecast view and optional header tip from it. When a stored report exists, its
 * metadata is also fetched, merged into that object and saved back. The report field is shared
 * state: onCreate seeds it, the loader's saveData replaces it, and the metadata callback changes
 * it in place. Sharing runs from the report bar's share click to a share dialog whose choices go
 * to a ShareAgent, built on first use and released in onDestroy.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import unnamed.DateFormatUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.api.GetShareInfoApi;
import com.vallenix.android.kyzz.api.GetSimpleUserReportMetaApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.ShareInfo;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.data.SimpleUserReport;
import com.vallenix.android.kyzz.data.SimpleUserReportMeta;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.kyzz.logic.CourseLogic;
import com.vallenix.android.kyzz.ui.HeaderTipView;
import com.vallenix.android.kyzz.ui.bar.ReportBar;
import com.vallenix.android.kyzz.ui.report.UserReportForecastView;
import com.vallenix.android.kyzz.util.ShareAgent;
import com.vallenix.android.kyzz.util.UniUtils;

public class UserReportActivity extends BaseCourseActivity {

    @ViewId(R.id.magic_scroll_view)
    private MagicScrollView scrollView;
    @ViewId(R.id.header_tip_view)
    private HeaderTipView headerTipView;
    @ViewId(R.id.text_timestamp)
    private TextView timestampView;
    @ViewId(R.id.user_report_forecast_view)
    private UserReportForecastView forecastView;
    @ViewId(R.id.report_bar)
    private ReportBar reportBar;

    /**
     * Null when nothing is stored on the device for the course, until the loader's saveData sets
     * it.
     */
    private SimpleUserReport report;
    private ShareAgent shareAgent;
    /**
     * Attached to the bar in render through delegate(reportBar). A share click logs a button
     * event, then shows the share dialog with shareDialogDelegate as its delegate.
     */
    private ReportBar.ReportBarDelegate reportBarDelegate = new ReportBar.ReportBarDelegate() {
        @Override
        public void onShareClick() {
            getStatistics().logButtonClick("\u80fd\u529b\u8bc4\u4f30\u9875", "\u62a5\u544a\u5206\u4eab");
            mContextDelegate.showFragment(ShareDialogFragment.class).setDelegate(shareDialogDelegate);
        }
    };
    /**
     * Each share target goes through getShareAgent(), so no agent exists until the user picks a
     * target.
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
        public void onWeiboShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithWeibo(getActivity(), targetPkg, targetActivity);
        }

        @Override
        public void onOtherShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithOther(getActivity(), targetPkg, targetActivity);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Read before initLoader so that the loader's getData hook can return the stored report.
        report = getQuestionLogic().getUserReportFromLocal(getCourseId());
        initLoader(savedInstanceState);
        // Metadata is fetched only when a stored report exists, because afterDecode merges into
        // that object.
        if (report != null) {
            loadReportMeta();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The agent exists only if a share target was chosen; its images are cleared and the
        // reference is dropped.
        if (shareAgent != null) {
            shareAgent.clearImages();
            shareAgent = null;
        }
    }

    private void initView() {
        // Registers each magic view of the forecast view with the scroll view that render later
        // scrolls or notifies.
        for (IMagicView magicView : forecastView.getMagics()) {
            scrollView.addMagic(magicView);
        }
    }

    private void initLoader(Bundle args) {
        // Loader id 7, with the saved state as args. All hooks below read or write the activity's
        // report field.
        getSupportLoaderManager().initLoader(7, args, new FbLoaderCallback<SimpleUserReport>() {
            @Override
            protected FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                // No dialog class is supplied; progress uses LoadingDataDialog through
                // onShowProgress instead.
                return null;
            }

            @Override
            protected void onShowProgress() {
                mContextDelegate.showDialog(LoadingDataDialog.class);
            }

            @Override
            protected void onDismissProgress(boolean succ) {
                // Dismissed on both success and failure; succ is not used.
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }

            @Override
            protected SimpleUserReport getData() {
                return report;
            }

            @Override
            protected SimpleUserReport innerLoadData() throws Exception {
                // Fresh fetch for the course id; any exception thrown here comes from
                // getUserReport.
                return getQuestionLogic().getUserReport(getCourseId());
            }

            @Override
            protected void saveData(SimpleUserReport data) {
                report = data;
            }

            @Override
            protected void onLoaded() {
                // Renders the field, which holds either the value saveData stored or the report
                // seeded in onCreate.
                render(report);
            }
        });
    }

    private void render(final SimpleUserReport report) {
        // With a login quiz, a second line naming the quiz range is appended below the
        // created-time line.
        String timestamp = getString(R.string.user_report_created_time,
                DateFormatUtils.reportTime(report.getUpdatedTime()));
        Quiz quiz = getUserLogic().getLoginUser().getQuiz();
        if (quiz != null) {
            timestamp += "\n" + getString(R.string.user_report_quiz_range, quiz.getName());
        }
        timestampView.setText(timestamp);

        // The share button is shown only when the report has a forecast score.
        reportBar.showShareButton(report.hasForcastScore());
        reportBarDelegate.delegate(reportBar);

        forecastView.render(report);
        showHeaderTipIfNeeded();

        // Posted so that the tip visibility set just above has gone through layout before its
        // height is read; read earlier, getHeight could still be 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (headerTipView.getVisibility() == View.VISIBLE) {
                    // With the tip visible, the view scrolls down by exactly the tip's height.
                    scrollView.scrollTo(0, headerTipView.getHeight());
                } else {
                    scrollView.notifyScrollChanged();
                }
            }
        });
    }

    private void showHeaderTipIfNeeded() {
        boolean showTip = AppConfig.getInstance().getConfig().getTipConfig().isShowReportTip();
        Quiz quiz = getUserLogic().getLoginUser().getQuiz();
        // Example: the flag is on but the quiz id is 0, so showTip becomes false and the tip is
        // hidden.
        showTip = showTip && quiz != null && quiz.getId() != 0;
        if (!showTip) {
            headerTipView.setVisibility(View.GONE);
        } else {
            CourseWithConfig course = CourseLogic.getInstance().getQuizCourse(quiz.getId(), getCourseId());
            String tip = UniUtils.formatReportQuizTip(getActivity(), quiz, course);
            // A null or empty formatted tip also hides the view, even when the config allows it.
            if (TextUtils.isEmpty(tip)) {
                headerTipView.setVisibility(View.GONE);
            } else {
                headerTipView.render(tip);
                headerTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadReportMeta() {
        try {
            // Keyed by course id and user id. A NotLoginException raised while building or calling
            // the request is only logged, and the report keeps its stored values.
            new GetSimpleUserReportMetaApi(getCourseId(), getUserLogic().getUserId()) {
                @Override
                protected void afterDecode(SimpleUserReportMeta userReportMeta) {
                    super.afterDecode(userReportMeta);
                    // Checked again because the callback merges into whatever object the field
                    // holds when it runs. The merged report is then saved for the course.
                    if (report != null) {
                        report.set(userReportMeta);
                        getQuestionLogic().saveUserReport(getCourseId(), report);
                    }
                }
            }.call(getActivity());
        } catch (NotLoginException e) {
            L.e(this, e);
        }

    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Applied after super.applyTheme, so these timestamp colors take precedence over the base
        // theme.
        getThemePlugin()
                .applyBackgroundColor(timestampView, R.color.bg_report_timestamp)
                .applyTextColor(timestampView, R.color.text_report_timestamp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_activity_user_report;
    }

    private ShareAgent getShareAgent() {
        if (shareAgent == null) {
            // The share info API is the one for user reports, and the image URL is built from the
            // course id and the shared id returned by the server.
            shareAgent = new ShareAgent() {
                @Override
                protected GetShareInfoApi buildGetShareInfoApi() {
                    return GetShareInfoApi.newGetUserReportShareInfoApi(getCourseId());
                }

                @Override
                protected String getShareImageUrl(ShareInfo shareInfo) {
                    return CourseUrl.getShareReportImageUrl(getCourseId(), shareInfo.getSharedId());
                }
            };
        }
        return shareAgent;
    }

    /**
     * Its own subclass, so that showing and dismissing by class affect only this progress dialog.
     */
    public static class LoadingDataDialog extends ProgressDialogFragment {
    }
}
