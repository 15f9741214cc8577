/*
 * Shows the study report after a recite stage. It first calls sign, then fetches the finish result
 * for the book and stage, and fills the screen with the streak, word counts and study time. From
 * the report the user can continue to the next stage, take the exam for the current stage, or
 * share the report image from the title bar; continuing or taking the exam also closes this
 * screen. A failed load closes it as well.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.DurationFormatter;
import unnamed.EventTracker;
import unnamed.ForwardingShareCallback;
import unnamed.ReciteWordRouter;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import io.reactivex.ObservableSource;

public class WordStudyReportActivity extends BaseActivity {

    /**
     * Route path variables that identify the course, word book and stage; every API call and every
     * navigation here uses them.
     */
    @PathVariable
    protected String tiCourse;
    @PathVariable
    private int bookId;
    @PathVariable
    private int stageId;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_study_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBarText(getWindow());
        loadReport();
    }

    private void bindReport(StudyReport studyReport) {
        // With no report data nothing is bound. The loading dialog has already been dismissed, so
        // the screen keeps its default content.
        if (studyReport == null) {
            return;
        }
        // The continue button is shown only when nextStage is positive; a value of 0 hides it.
        ViewBinder binder = new ViewBinder(findViewById(R.id.root_view))
                .setText(R.id.continue_days, String.format("你已经坚持背单词%d天", studyReport.getSignTotalCnt()))
                .setText(R.id.learned_words, String.format("%d词", studyReport.getTodayLearnedWordCount()))
                .setText(R.id.totao_learned_words, String.format("%d词", studyReport.getLearnedWordCount()))
                .setText(R.id.learning_time, DurationFormatter.formatDuration(studyReport.getStudyTime()))
                .setVisibility(R.id.continue_recite_btn, studyReport.getNextStage() > 0 ? View.VISIBLE : View.GONE)
                .setOnClick(R.id.continue_recite_btn, v -> onContinueClick(studyReport, v))
                .setOnClick(R.id.exam_btn, this::onExamClick);
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        // A tap on the right side of the title bar shares this report's URL.
        bar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                share(studyReport.getShareUrl());
            }
        });
    }

    private void onContinueClick(StudyReport report, View v) {
        EventTracker.logEvent(70010126L);
        // Opens the next stage of the same book, then finishes, so going back skips this report.
        ReciteWordRouter.openStudyDetail(this, tiCourse, bookId, report.getNextStage());
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExamClick(View v) {
        EventTracker.logEvent(70010125L);
        // The challenge uses the stage that was just studied, not the next one.
        ReciteWordRouter.openChallenge(getSelf(), tiCourse, bookId, stageId);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadReport() {
        getDialogManager().showLoading(this, null);
        // sign must complete first. Its response is discarded, and its emission only starts the
        // finish-result request.
        KaoyanReciteWordApis.createApi(tiCourse)
                .sign()
                .flatMap(this::requestFinishResult)
                .subscribe(new ApiObserverNew<BaseRsp<StudyReport>>() {

            @Override
            public void onData(BaseRsp<StudyReport> rsp) {
                getDialogManager().dismissLoading();
                bindReport(rsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                // A failure in either request dismisses the loading dialog and closes the screen.
                super.handleError(e);
                getDialogManager().dismissLoading();
                finish();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ObservableSource<BaseRsp<StudyReport>> requestFinishResult(BaseRsp rsp) throws Exception {
        // The incoming sign response is ignored; only the course, book and stage are used.
        return KaoyanReciteWordApis.createApi(tiCourse).getFinishResult(bookId, stageId);
    }

    private void share(String shareUrl) {
        // A missing or empty share URL does nothing.
        if (CollectionUtils2.isEmpty(shareUrl)) {
            return;
        }
        ShareDialog dialog = new ShareDialog(
                getSelf(),
                getDialogManager(),
                (channel) -> createShareConfig(shareUrl, channel),
                new int[]{0, 1, 2, 3}) {
            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                // Wraps the default callback so that success reaches it first and then logs an
                // event.
                return new ForwardingShareCallback(super.createCallback(channel)) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                        EventTracker.logEvent(70010127L);
                    }
                };
            }
        };
        dialog.show2(false);
    }

    /**
     * The report URL becomes the image URL of the share source built for each channel.
     */
    private static ShareChannel.ShareInfoSource createShareConfig(String shareUrl, Integer shareChannel) {
        ShareInfo info = new ShareInfo();
        info.setImageUrl(shareUrl);
        return ShareChannels.createSource(info, shareChannel);
    }

}
