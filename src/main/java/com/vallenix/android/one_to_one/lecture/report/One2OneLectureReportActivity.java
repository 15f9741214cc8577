/*
 * Shows the lecture report for lectureId. loadReport fetches it on an I/O scheduler and handles
 * the reply on the main thread. A failed or empty reply shows a toast and closes the screen,
 * unless the error is a multi-occupied lock; then a dialog offers retry, which calls loadReport
 * again, or cancel, which finishes. showReport fills the score panel, a pager with one page per
 * subject and styled tabs, the test-report entry and the title-bar share button. The
 * hasInterviewEvaluation flag it sets controls the share button and which report a click opens.
 */
package com.vallenix.android.one_to_one.lecture.report;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.detail.SystemLecture;
import com.vallenix.android.one_to_one.lecture.report.data.O2OLectureReport;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils;
import unnamed.DialogParams;
import unnamed.EventTracker;
import unnamed.ExerciseNavigator;
import unnamed.ForwardingShareCallback;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.PreEvaluationDialog;
import unnamed.One2OneReportPagerAdapter;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareUrls;
import unnamed.ApiObserver2;
import unnamed.UiHelper;
import unnamed.WindowUtils;

public class One2OneLectureReportActivity extends BaseActivity {

    @PathVariable
    private int lectureId;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.score_panel)
    One2OneLectureReportScorePanel scorePanel;
    @BindView(R.id.test_report)
    TextView testReportView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    O2OLectureReportViewPager viewPager;

    private One2OneReportPagerAdapter adapter;

    /**
     * True when any pre-evaluation has type 3; set in showReport before the adapter, the share
     * button and the test-report click read it.
     */
    private boolean hasInterviewEvaluation;

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_lecture_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden until showReport decides from the loaded data, so the entry stays hidden for a
        // report that fails to load.
        testReportView.setVisibility(View.GONE);

        loadReport();
    }

    private void loadReport() {
        One2OneKeApis.getApi().getReport(lectureId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<O2OLectureReport>>() {
                    @Override
                    public void onNext(BaseRsp<O2OLectureReport> rsp) {
                        super.onNext(rsp);
                        // A reply that arrives but is unsuccessful or has no data is handled like
                        // an error: toast, then finish.
                        if (rsp == null || !rsp.isSuccess() || rsp.getData() == null) {
                            UiHelper.showToast("加载失败");
                            finish();
                            return;
                        }
                        showReport(rsp.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the lock dialog is shown, the base error handling, the toast and
                        // finish are all skipped, so the user can retry or cancel from the dialog.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, createMultiOccupiedDialog())) {
                            return;
                        }
                        super.onError(e);
                        UiHelper.showToast("加载失败");
                        finish();
                    }
                });
    }

    private void showReport(O2OLectureReport report) {
        scorePanel.bindReport(report);
        hasInterviewEvaluation = containsInterviewEvaluation(report.getPreEvaluations());
        // Must be created before setupTabs, which reads page titles from this adapter.
        adapter = new One2OneReportPagerAdapter(report.getSubjectStatReports(), hasInterviewEvaluation);
        viewPager.setAdapter(adapter);
        // Creates the tabs from the pager's pages, which is why setupTabs must run after this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        
        // With one subject, the tabs are hidden, the pager background is made transparent and its
        // top margin is set to -10dp to pull it up; the cast requires LinearLayout params on the
        // pager. With more subjects, the offscreen limit is the count minus one: for example, 4
        // subjects give 3, so every page stays built while switching tabs.
        if (report.getSubjectStatReports().size() == 1) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setBackgroundColor(Color.TRANSPARENT);
            ((LinearLayout.LayoutParams) viewPager.getLayoutParams()).topMargin = -DensityUtils.dp2px(10.0F);
        } else {
            viewPager.setOffscreenPageLimit(report.getSubjectStatReports().size() - 1);
        }
        setupTabs();

        // Only the first pre-evaluation is checked: it needs a pre-exercise and status 10. A click
        // may still open the chooser for all of the evaluations.
        boolean fShowTestReportEntry = CollectionUtils2.isNotEmpty(report.getPreEvaluations())
                && report.getPreEvaluations().get(0).getPreExercise() != null
                && report.getPreEvaluations().get(0).getStatus() == 10;
        testReportView.setVisibility(fShowTestReportEntry ? View.VISIBLE : View.GONE);
        testReportView.setOnClickListener(view -> {
            onTestReportClick(report, view);
        });
        showPreEvaluationEntry(report);
    }

    private void onTestReportClick(O2OLectureReport report, View view) {
        showPreEvaluation(report);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sets up the title-bar share button: it shows only when shareId is non-empty and there is no
     * interview evaluation, and a tap opens the share dialog for that id.
     */
    private void showPreEvaluationEntry(O2OLectureReport report) {
        final String shareId = report.getShareId();
        if (!TextUtils.isEmpty(shareId) && !hasInterviewEvaluation) {
            titleBar.setRightTextOrImage(true);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    showShareDialog(shareId);
                }
            });
        } else {
            titleBar.setRightTextOrImage(false);
        }
    }

    /**
     * The int array lists the share types offered; the dialog asks buildShareInfo for each chosen
     * type, and each channel's callback is wrapped so that its status is also logged.
     */
    private void showShareDialog(String shareId) {
        new ShareDialog(getSelf(), getDialogManager(),
                shareType -> buildShareInfo(shareId, shareType),
                new int[]{5, 0, 1, 2, 4}) {
            @Override
            public ShareChannel.ShareCallback createCallback(int index) {
                return new ForwardingShareCallback(super.createCallback(index)) {
                    @Override
                    public void onStatus(int status, String data) {
                        // Every status a share channel reports is also logged, with the name
                        // looked up by the channel.
                        super.onStatus(status, data);
                        Map<String, String> extra = new HashMap<>();
                        extra.put("渠道", ShareChannels.channelNames.get(index));
                        EventTracker.getInstance().onEventWithParams(AppContext.getContext(), "20018025", extra);
                    }
                };
            }
        }.show2(false);
    }

    /**
     * Builds the shared image URL from the report's share link; the QR flag is false only for
     * share type 5 and true for every other type.
     */
    private static ShareChannel.ShareInfoSource buildShareInfo(String shareId, Integer shareType) {
        ShareInfo shareInfo = new ShareInfo();
        String shareLink = ShareUrls.shareReportUrl(shareId);
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(shareLink, shareType.intValue() != 5));
        return ShareChannels.createSource(shareInfo, shareType.intValue());
    }

    /**
     * With one pre-evaluation, an interview report opens when hasInterviewEvaluation is set, which
     * with a single entry means that entry is type 3; otherwise the exercise report opens. Several
     * pre-evaluations open a chooser dialog, and none does nothing.
     */
    private void showPreEvaluation(O2OLectureReport report) {
        if (CollectionUtils.isEmpty(report.getPreEvaluations())) {
            return;
        }
        if (report.getPreEvaluations().size() == 1) {
            if (hasInterviewEvaluation) {
                ExerciseNavigator.openInterviewReport(getSelf(), report.getPreEvaluations().get(0).getInterviewExercise().getUserJamId(), report.getPreEvaluations().get(0).getInterviewExercise().getTikuPrefix());
            } else {
                ExerciseNavigator.openExerciseReport(getSelf(), report.getPreEvaluations().get(0).getPreExercise());
            }
        } else {
            new PreEvaluationDialog(getSelf(), report.getPreEvaluations()).show();
        }
    }

    /**
     * Returns false for a list that isNotEmpty rejects, and otherwise true as soon as one entry
     * has type 3; for example, types [1, 3] give true and [1, 2] give false.
     */
    static boolean containsInterviewEvaluation(List<SystemLecture.PreEvaluation> evaluations) {
        if (!CollectionUtils2.isNotEmpty(evaluations)) {
            return false;
        }
        for (SystemLecture.PreEvaluation eval : evaluations) {
            if (eval.getType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built fresh from a tab's custom view each time it is needed; nothing is cached, and it only
     * gives access to that view's title text.
     */
    class TabViewHolder {
        TextView titleView;

        TabViewHolder(View containerView) {
            titleView = containerView.findViewById(R.id.tab_title);
        }
    }

    /**
     * Replaces each tab's view with a custom title view and styles tab 0 as selected and the
     * others as unselected. The listener is added afterwards and reacts only to later selection
     * changes, so the first styling has to be done here. Tabs without a custom view are skipped.
     */
    private void setupTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.o2o_lecture_report_tab_item);
            TabViewHolder holder = new TabViewHolder(tab.getCustomView());
            holder.titleView.setText(adapter.getPageTitle(i));

            if (i == 0) {
                holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.titleView.setTextColor(Color.parseColor("#FF5F53"));
            } else {
                holder.titleView.setTypeface(Typeface.DEFAULT);
                holder.titleView.setTextColor(Color.parseColor("#636E92"));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                TabViewHolder holder = new TabViewHolder(tab.getCustomView());
                holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.titleView.setTextColor(Color.parseColor("#FF5F53"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                TabViewHolder holder = new TabViewHolder(tab.getCustomView());
                holder.titleView.setTypeface(Typeface.DEFAULT);
                holder.titleView.setTextColor(Color.parseColor("#636E92"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // no-op
            }
        });
    }

    /**
     * Runs after the base setup, so the transparent status bar set here is the setting that stays
     * in effect.
     */
    @Override
    public void initStatusBar() {
        super.initStatusBar();

        WindowUtils.setupStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    /**
     * Dialog used when loading hits a multi-occupied lock: retry reloads the report and cancel
     * closes the screen.
     */
    public DialogParams createMultiOccupiedDialog() {
        return new DialogParams(this, this, getDialogManager(),
                getString(R.string.kaoyan_default_multi_occupied_dialog_message),
                this::onMultiOccupiedRetry,
                this::onMultiOccupiedCancel
        );
    }

    private void onMultiOccupiedCancel(Void ignore) {
        finish();
    }

    private void onMultiOccupiedRetry(Void ignore) {
        loadReport();
    }
}
