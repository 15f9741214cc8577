/*
 * Provides the base screen for the analysis activities. Its layout has two title bars (one inside
 * the app bar, one outside), a teacher header container and a content container. It draws under a
 * transparent status bar, and on first use it shows a one-time welcome dialog. Subclasses fill the
 * content and call setTitleStyle, showTeacherTop and showCommentEntry once their lesson data
 * arrives. The teacher header is rebuilt on each showTeacherTop call, and its listener is released
 * when the header is replaced or the activity is destroyed.
 */
package com.vallenix.android.gwy.mkjxk.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.analysis.view.TeacherTopView;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLesson;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SystemBarUtils;
import unnamed.TipStore;
import unnamed.ValueMapper;
import unnamed.WindowUtils;

public class JamAnalysisBaseActivity extends BaseActivity {
    @BindView(R.id.title_bar_in_appbar)
    TitleBar titleBarInAppBar;
    @BindView(R.id.title_bar_not_in_appbar)
    TitleBar titleBarNotInAppBar;
    @BindView(R.id.teacher_root_container)
    ViewGroup teacherRootContainer;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;

    TeacherTopView teacherTopView;

    /**
     * Latches after the first showCommentEntry call that finds the entry view. The exposure event,
     * visibility choice and auto-popup therefore happen at most once per activity.
     */
    private boolean commentLogged = false;

    @Override
    public int getLayoutResId() {
        return R.layout.mkds_jam_analysis_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences the @BindView title bars, so it relies on those fields being bound by this
        // point.
        initTitleBars();
        showWelcomeDialog();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setFullScreenLayout(getWindow());
    }

    private void showWelcomeDialog() {
        // The tip is marked as shown before the dialog opens. The dialog therefore never
        // reappears, however it is dismissed.
        if (!TipStore.hasShownWelcomeTip()) {
            TipStore.markWelcomeTipShown();
            new BaseDialog(this, getDialogManager(), null) {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    View dialog = getLayoutInflater().inflate(R.layout.mkds_jam_analysis_welcome_fragment, null);
                    // A tap anywhere on the welcome content dismisses it. Back and touches outside
                    // also cancel it, because of the two flags below.
                    dialog.setOnClickListener(view -> onWelcomeClicked(view));
                    setContentView(dialog);
                    setCanceledOnTouchOutside(true);
                    setCancelable(true);
                }

                private void onWelcomeClicked(View view) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }.show();
        }
    }

    /**
     * Unregisters and removes any previous header before building a new one; without this,
     * repeated calls would stack headers and leak listeners. selectCallback receives the tapped
     * teacher's index and may be null.
     */
    protected void showTeacherTop(List<JamAnalysisLesson> lessons, ValueMapper<Integer, Void> selectCallback) {
        if (teacherTopView != null) {
            teacherTopView.unregisterListener();
            teacherRootContainer.removeView(teacherTopView.getRootView());
        }
        teacherTopView = new TeacherTopView(this.getSelf(), teacherRootContainer, selectCallback);
        teacherTopView.registerListener();
        teacherTopView.bindTeachers(lessons);
    }

    protected void setTitleStyle(int titleBarTextRes, boolean showToggle) {
        styleTitleBar(titleBarInAppBar, titleBarTextRes, showToggle);
        styleTitleBar(titleBarNotInAppBar, titleBarTextRes, showToggle);
    }

    private void styleTitleBar(TitleBar titleBar, int titleBarTextRes, boolean showToggle) {
        TextView title = titleBar.findViewById(R.id.title_bar_title);
        titleBar.setTitleRes(titleBarTextRes);
        title.getPaint().setFakeBoldText(true);
        // The right image is the analysis switch toggle, shown only when showToggle is true.
        titleBar.getRightImgageView().setVisibility(showToggle ? View.VISIBLE : View.GONE);
    }

    private void initTitleBars() {
        ((ViewGroup.MarginLayoutParams) titleBarInAppBar.getLayoutParams()).topMargin = SystemBarUtils.getStatusBarHeight();
        ((ViewGroup.MarginLayoutParams) titleBarNotInAppBar.getLayoutParams()).topMargin = SystemBarUtils.getStatusBarHeight();
        // Only the bar inside the app bar gets a back handler here.
        titleBarInAppBar.findViewById(R.id.title_bar_back_btn)
                .setOnClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (teacherTopView != null) {
            teacherTopView.unregisterListener();
        }
    }

    /**
     * Returns quietly if the layout has no comment_entry view. The first call logs an exposure
     * event and then either shows the entry (non-null comment) or hides it (null comment). Later
     * calls change nothing, even if the first comment was null.
     */
    protected void showCommentEntry(JamAnalysisLessonDetail.CommentSummary comment) {
        View view = findViewById(R.id.comment_entry);
        if (view == null) {
            return;
        }
        if (!commentLogged) {
            EventTracker.logEvent(10012748L, new Object[]{"产品名称", "模考诊断"});
            commentLogged = true;
            if (comment != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(viewIn -> onCommentClick(comment, viewIn));
                // The auto-open happens only if the comment reports no earlier auto-popup under
                // this preferences name. The record is saved before the click, so the auto-open
                // does not repeat.
                if (!comment.hasAutoPopup("com.vallenix.android.module.jam_analysis.sp")) {
                    EventTracker.logEvent(10012915L, new Object[]{"产品名称", "模考诊断"});
                    comment.saveAutoPopup("com.vallenix.android.module.jam_analysis.sp");
                    // performClick runs onCommentClick, so an auto-open also logs the click event
                    // and opens the comment route.
                    view.performClick();
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    private void onCommentClick(JamAnalysisLessonDetail.CommentSummary comment, View view) {
        EventTracker.logEvent(10012747L, new Object[]{"产品名称", "模考诊断"});
        // Route parameters come from the summary's genCommentRouteQueryMap(); the analytics click
        // hook runs after navigation starts.
        Router.getInstance().open(this, new RouteRequest.RouteRequestBuilder().setUrl("/primeService/comment").putParams(comment.genCommentRouteQueryMap()).build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
