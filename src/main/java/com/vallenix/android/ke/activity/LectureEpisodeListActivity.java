/*
 * Shows one lecture's episode list, extending EpisodeListActivity with a title-bar filter toggle,
 * a header block of extra service rows and an exercise summary header. When only a lecture id
 * arrives, initFallback fetches the Lecture under a loading dialog before content is built.
 * loadExtraInfo fetches EpisodeExtraInfo and then starts the form-status and exercise-summary
 * requests side by side; refreshContent returns early until the formDone and exerciseLoaded flags
 * allow it, so headers are built only after those answers arrive. AgreementHelper keeps the
 * fetched agreement and sign dialog and handles viewing, signing and PDF download. Results from
 * the browser, agreement and offline-lecture screens come back through onActivityResult and
 * refresh the matching row.
 */
package com.vallenix.android.ke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.EpisodeExtraInfoApi;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.AgreementInfo;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.ke.data.UserAgreementInfo;
import com.vallenix.android.ke.lecture.exercise.summary.ExerciseSummary;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

import unnamed.BaseDialog;
import unnamed.ViewBinder;
import unnamed.LectureApi;
import unnamed.ExternalAppLauncher;
import unnamed.UiHelper;
import unnamed.EpisodeRequest;
import unnamed.EpisodeTimeRequest;
import unnamed.RouteNavigator;
import unnamed.EpisodeFilterGuide;
import unnamed.LectureExerciseSummaryView;
import unnamed.PayApiUrls;
import unnamed.UserFormFilledRequest;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.RspSubscriber;
import unnamed.HashUtils;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.FileUtils2;
import unnamed.AppContext;
import unnamed.FileDownloader;
import unnamed.CollectionUtils2;

public class LectureEpisodeListActivity extends EpisodeListActivity {

    /**
     * Built in onCreate after super.onCreate and keeps the lectureId value it sees at that moment;
     * it also caches agreement data across header rebuilds.
     */
    private AgreementHelper agreementHelper;

    /**
     * May be null when the screen is opened with only lectureId; initFallback then fills it in,
     * and most methods below call lecture.getId() or getTitle() without a null check.
     */
    @RequestParam
    private Lecture lecture;

    @PathVariable
    private long lectureId;

    /**
     * The inflated header of extra rows, kept so refreshUnreadRemind can remove the old copy
     * before inserting a new one.
     */
    protected ViewGroup extraBarsView;
    private ViewGroup exerciseView;
    private ExerciseSummary exerciseSummary;

    // extra info loaded
    private boolean formDone;
    /**
     * Result of UserFormFilledRequest; picks the text and colour of the registration-form row.
     */
    private boolean formFilled;
    /**
     * Set when the exercise summary request ends, or at once when the lecture has no exercises;
     * refreshContent waits on it.
     */
    private boolean exerciseLoaded;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kePrefix and lectureId are read here, so this must stay after super.onCreate.
        agreementHelper = new AgreementHelper(this, kePrefix, lectureId);
    }

    @Override
    protected void initFallback() {
        lifecycleDelegate.hasDialog(LoadingDialog.class);
        new LectureApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(Lecture lecture) {
                super.onSuccess(lecture);
                LectureEpisodeListActivity.this.lecture = lecture;
            }

            @Override
            public void onFinish() {
                // The loading dialog is closed and initContent runs from onFinish; initContent can
                // check isInitReady to see whether onSuccess stored a lecture.
                super.onFinish();
                LectureEpisodeListActivity.this.lifecycleDelegate.dismissDialog(LoadingDialog.class);
                LectureEpisodeListActivity.this.initContent();
            }
        }.request(getSelf());
    }

    @Override
    protected boolean isLiveMode() {
        // Live mode means only an id was passed: lecture null with lectureId 42 gives true, while
        // a passed Lecture gives false whatever the id.
        return lecture == null && lectureId > 0;
    }

    @Override
    protected boolean isInitReady() {
        // Requires a real lecture with a positive id, so a Lecture with id 0 is not ready.
        return lecture != null && lecture.getId() > 0;
    }

    @Override
    protected void initExtraViews() {
        setTitleText(lecture.getTitle());
        titleBar.setRightImageRes(R.drawable.title_bar_filter);
        // The right title button toggles the filter menu: an open menu is hidden, otherwise
        // loadFilterTags is called to fetch tags.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                if (filterMenuShown) {
                    hideFilterMenu();
                } else {
                    loadFilterTags();
                }
            }
        });
    }

    @Override
    protected boolean shouldShowFuncBar() {
        // The function bar is hidden when the screen shows only the waiting list.
        return !onlyWaitList;
    }

    /**
     * Rebuilds the extra-rows header from extraInfo and inserts it at a position that depends on
     * which tip views the base class has added. It may run many times, from refreshContent, after
     * enrolment and after the form page returns.
     */
    private void refreshUnreadRemind() {
        if (extraInfo == null) {
            return;
        }
        // Removing the old header first keeps repeated calls from stacking copies in the adapter.
        if (extraBarsView != null) {
            episodeAdapter.removeHeaderView(extraBarsView);
        }

        // noRemind is true when there is no offline-with-exam-season row and no episode sets; for
        // example an online lecture with an empty set list, no agreement and no form returns here
        // with no header shown.
        boolean noRemind = !(extraInfo.getTeachChannel() == EpisodeExtraInfo.CHANNEL_OFFLINE && extraInfo.getExamSeason() != null)
                && CollectionUtils2.isEmpty(extraInfo.getEpisodeSets());
        if (noRemind && !extraInfo.isNeedAgreement() && !extraInfo.isHasUserFormAfterOrder()) {
            return;
        }

        extraBarsView = (ViewGroup) getLayoutInflater().inflate(R.layout.func_bars_lecture_extra, null);

        LinearLayout group1 = extraBarsView.findViewById(R.id.cell_lecture_service);
        ProfileItem group2 = extraBarsView.findViewById(R.id.cell_fill_in_registration_info);
        ProfileItem group3 = extraBarsView.findViewById(R.id.cell_supplement_lecture);
        ProfileItem group4 = extraBarsView.findViewById(R.id.cell_agreement);

        // groupLast ends as the lowest visible row, because each visible branch overwrites it in
        // top-to-bottom order.
        ViewGroup groupLast = null;
        if (extraInfo.getTeachChannel() == EpisodeExtraInfo.CHANNEL_OFFLINE && extraInfo.getExamSeason() != null) {
            group1.setVisibility(View.VISIBLE);
            groupLast = group1;

            TextView tvRegisterStatus = extraBarsView.findViewById(R.id.register_status);
            // Enrol status 1 shows the registered text in the subtitle colour; any other value
            // shows not registered in red.
            if (extraInfo.getEnrollStatus() == 1) {
                tvRegisterStatus.setText(getString(R.string.status_registered));
                tvRegisterStatus.setTextColor(getResources().getColor(R.color.lecture_service_subtitle));
            } else {
                tvRegisterStatus.setText(getString(R.string.status_not_registered));
                tvRegisterStatus.setTextColor(getResources().getColor(R.color.profile_desc_red));
            }
            group1.setOnClickListener(this::onImGroupClick);
        } else {
            group1.setVisibility(View.GONE);
        }

        if (extraInfo.isHasUserFormAfterOrder()) {
            group2.setVisibility(View.VISIBLE);
            groupLast = group2;

            // Shows the filled or fill-now label, grey or red, from the last loadFormStatus
            // answer.
            group2.setDesc(formFilled ? "已填写" : "立即完善");
            group2.setDescColor(formFilled ? R.color.text_gray_light : R.color.fb_red);
            group2.setOnClickListener(this::onGroupFileClick);
        } else {
            group2.setVisibility(View.GONE);
        }

        if (extraInfo.getEpisodeSets() != null && extraInfo.getEpisodeSets().size() != 0) {
            group3.setVisibility(View.VISIBLE);
            groupLast = group3;

            group3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One set opens that set directly; two or more open a list of all sets.
                    if (extraInfo.getEpisodeSets().size() == 1) {
                        RouteNavigator.openEpisodeSet(getSelf(), kePrefix, getLectureId(), extraInfo.getEpisodeSets().get(0));
                    } else {
                        RouteNavigator.openExtraEpisodeSets(getSelf(), kePrefix, getLectureId(), extraInfo.getEpisodeSets());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            group3.setVisibility(View.GONE);
        }

        if (extraInfo.isNeedAgreement()) {
            group4.setVisibility(View.VISIBLE);
            groupLast = group4;

            group4.setDescColor(R.color.fb_red);
            // Passing false reuses the cached AgreementInfo when there is one, so rebuilding the
            // header does not refetch it.
            agreementHelper.loadAgreement(group4, false);
        } else {
            group4.setVisibility(View.GONE);
        }

        // The bottom divider of the last visible row is hidden, unless a live wait view follows
        // it, in which case the live wait view's divider is hidden later.
        if (groupLast != null && liveWaitView == null) {
            if (groupLast instanceof LinearLayout) {
                groupLast.findViewById(R.id.divider).setVisibility(View.GONE);
            } else if (groupLast instanceof ProfileItem) {
                ((ProfileItem) groupLast).setShowDivider(false);
            }
        }

        // Insert index: with a wait tip it goes before the last header; with no live wait view it
        // goes last or before the replay tip. For example, 3 headers including a replay tip give
        // index 2. With a live wait view it goes before the last one or two headers.
        if (waitTipView != null) {
            insertHeaderView(episodeAdapter.getHeaderCount() - 1, extraBarsView);
        } else if (liveWaitView == null){
            insertHeaderView(episodeAdapter.getHeaderCount() - (replayTipView == null ? 0 : 1), extraBarsView);
        } else {
            liveWaitView.findViewById(R.id.divider).setVisibility(View.GONE);
            insertHeaderView(episodeAdapter.getHeaderCount() - (replayTipView != null ? 2 : 1), extraBarsView);
        }
    }

    /**
     * Request code 15 comes back in onActivityResult, where RESULT_OK marks the user enrolled.
     */
    private void onImGroupClick(View v) {
        RouteNavigator.openXianxiaLecture(getSelf(), kePrefix, lecture, extraInfo.getExamSeason().getLabelId(), 15);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onGroupFileClick(View v) {
        // Request code 16 makes onActivityResult reload the form status once the browser page
        // closes.
        Router.getInstance().open(getSelf(),
                new RouteRequest.Builder()
                        .setUrl("/browser")
                        .setRequestCode(16)
                        .putParam("url", PayApiUrls.userInfoWebUrl(kePrefix, lecture.getId(), 2))
                        .build()
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1235 is the request code AgreementHelper uses for the signing page; the agreement is
        // refetched with force true, and the base class never sees this result.
        if (requestCode == 1235) {
            if (extraBarsView != null) {
                ProfileItem group4 = extraBarsView.findViewById(R.id.cell_agreement);
                agreementHelper.loadAgreement(group4, true);
            }
            return;
        }
        // Returning from request code 10001 reloads the exercise summary, which refreshes the
        // screen when it ends.
        if (requestCode == 10001) {
            loadExerciseSummary();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 15 && extraInfo != null) {
            extraInfo.setEnrollStatus(1);
            refreshUnreadRemind();
        }
        // Passing true only rebuilds the header, without going through the refreshContent gate
        // again.
        if (requestCode == 16) {
            loadFormStatus(true);
        }
    }

    /**
     * Called once per finished async part; it returns early until the form status is known (when
     * the function bar shows) and the exercise summary has finished (when the lecture has
     * exercises), then builds the list and both headers.
     */
    @Override
    public void refreshContent() {
        if (shouldShowFuncBar() && !formDone) {
            return;
        }
        if (extraInfo != null && extraInfo.isHasUserLectureExercise() && !exerciseLoaded) {
            return;
        }
        super.refreshContent();
        refreshUnreadRemind();
        refreshExerciseEntry();

        if (onlyWaitList) {
            titleBar.setTitle(getString(R.string.episode_live_wait_label));
        }

        // The filter guide is shown only when extraInfo enables tags.
        if (extraInfo != null && extraInfo.isEnabledTag()) {
            EpisodeFilterGuide.showFilterGuide(this,
                    (ViewGroup) findViewById(R.id.container_episode_list));
        }
    }

    /**
     * Adds the exercise summary header only after the summary loaded with data; if the request
     * failed, exerciseSummary stays null and no header appears.
     */
    private void refreshExerciseEntry() {
        if (onlyWaitList || extraInfo == null || !extraInfo.isHasUserLectureExercise() || !exerciseLoaded) {
            return;
        }
        if (exerciseSummary == null) {
            return;
        }
        if (exerciseView != null) {
            episodeAdapter.removeHeaderView(exerciseView);
        }
        exerciseView = LectureExerciseSummaryView.createSummaryHeader(getSelf(), exerciseSummary,
                kePrefix, lectureId);
        // Inserted last, or just before the replay tip when one is present.
        episodeAdapter.addHeaderView(replayTipView == null
                ? episodeAdapter.getHeaderCount() : (episodeAdapter.getHeaderCount() - 1), exerciseView);
    }

    @Override
    protected boolean shouldUseTipView() {
        return !onlyWaitList;
    }

    @Override
    protected String getEmptyText() {
        // After the first load an empty list is blamed on the filter, before it the general empty
        // tip is used.
        if (initialized) {
            return getString(R.string.episode_filter_episodes_empty_tip);
        } else {
            return getString(R.string.episode_empty_tip);
        }
    }

    @Override
    protected EpisodeRequest createEpisodeRequest(int rank, int size, int dir) {
        // The "all" filter, matched on both id and virtual tag id, loads episodes with the
        // time-based EpisodeTimeRequest; any other filter uses the base request.
        if (filter.getId() == allFilter.getId() && filter.getVirtualTagId() == allFilter.getVirtualTagId()) {
            return new EpisodeTimeRequest(kePrefix, lecture.getId(), rank, size, dir);
        } else {
            return super.createEpisodeRequest(rank, size, dir);
        }
    }

    @Override
    protected void loadExtraInfo() {
        // Sets the formDone and exerciseLoaded flags from what the lecture needs and starts the
        // matching requests; a part that is not needed is marked done at once and refreshContent
        // is tried.
        new EpisodeExtraInfoApi(kePrefix, lecture.getId()) {
            @Override
            protected void onSuccess(EpisodeExtraInfoApi.ApiResult rsp) {
                super.onSuccess(rsp);
                LectureEpisodeListActivity.this.extraInfo = rsp.getData();
                if (extraInfo != null) {
                    if (extraInfo.isHasUserFormAfterOrder()) {
                        formDone = false;
                        loadFormStatus(false);
                    } else {
                        formDone = true;
                        refreshContent();
                    }

                    if (extraInfo.isHasUserLectureExercise()) {
                        exerciseLoaded = false;
                        loadExerciseSummary();
                    } else {
                        exerciseLoaded = true;
                        refreshContent();
                    }
                } else {
                    formDone = true;
                    exerciseLoaded = true;
                    refreshContent();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // On failure the empty container shows the failure tip and formDone is set before
                // trying refreshContent.
                UiHelper.showEmptyView(emptyContainer, getString(R.string.empty_tip_failed));
                formDone = true;
                refreshContent();
            }
        }.request(getSelf());
    }

    /**
     * exerciseLoaded is set in disposeSubscription, not in onData or handleError, so
     * refreshContent is tried again from that hook.
     */
    private void loadExerciseSummary() {
        KeApis.getInstance().getLectureExerciseSummary(kePrefix, lectureId)
                .subscribe(new ApiObserverNew<BaseRsp<ExerciseSummary>>() {
                    @Override
                    public void onData(BaseRsp<ExerciseSummary> exerciseSummaryBaseRsp) {
                        exerciseSummary = exerciseSummaryBaseRsp.getData();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        ToastUtils.showShort("获取课程练习失败");
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        exerciseLoaded = true;
                        refreshContent();
                    }
                });
    }

    /**
     * onlyRefreshContent true, after the form page returns, just redraws the header; false is the
     * first load and opens the formDone gate for refreshContent.
     */
    private void loadFormStatus(boolean onlyRefreshContent) {
        new UserFormFilledRequest(kePrefix, lecture.getId(), 2) {
            @Override
            protected void onSuccess(Boolean data) {
                super.onSuccess(data);
                formFilled = data;
            }

            @Override
            public void notifyFail(int code, String msg) {
                super.notifyFail(code, msg);
                ToastUtils.showShort(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (onlyRefreshContent) {
                    refreshUnreadRemind();
                } else {
                    formDone = true;
                    refreshContent();
                }
            }
        }.request(getSelf());
    }

    @Override
    protected String getBizTag() {
        return lecture.getTitle();
    }

    @Override
    public String getPageId() {
        return "coursehour.page";
    }

    @Override
    protected void onWaitClicked() {
        RouteNavigator.openFilteredLectureEpisodes(this, kePrefix, lecture, filter, true, false);
    }

    @Override
    protected long getLectureId() {
        return lecture.getId();
    }

    /**
     * Loads and caches AgreementInfo for the agreement row, shows the sign dialog for sign status
     * 1 and opens or downloads the agreement document. The last fetched info and the open dialog
     * are held here so later calls reuse them.
     */
    static class AgreementHelper {
        private final BaseActivity activity;
        private final String kePrefix;
        private final long lectureId;

        private Dialog dialog;
        private AgreementInfo agreementInfo;

        private AgreementHelper(BaseActivity activity, String kePrefix, long lectureId) {
            this.activity = activity;
            this.kePrefix = kePrefix;
            this.lectureId = lectureId;
        }

        /**
         * Uses the cached info unless force is true or nothing is cached yet; otherwise it fetches
         * the info and binds it when the response arrives.
         */
        public void loadAgreement(ProfileItem profileItem, boolean force) {
            ValueConsumer<AgreementInfo> consumer = agreementInfo -> bindAgreement(profileItem, agreementInfo);
            if (agreementInfo != null && !force) {
                consumer.accept(agreementInfo);
            } else {
                KeApis.getInstance().getAgreementInfo(kePrefix, lectureId).subscribe(new RspObserver() {

                    @Override
                    public void onRspSuccess(Object data) {
                        onAgreementInfo((AgreementInfo) data);
                    }

                    public void onAgreementInfo(AgreementInfo agreementInfo) {
                        consumer.accept(agreementInfo);
                    }
                });
            }
        }

        /**
         * A status of 1 opens the sign dialog at once, and a status of 2 closes any dialog still
         * open; the row's description shows the sign-now text only for status 1 and is cleared
         * otherwise.
         */
        private void bindAgreement(ProfileItem profileItem, AgreementInfo agreementInfo) {
            this.agreementInfo = agreementInfo;
            if (agreementInfo.getSignStatus() == 1) {
                handleAgreement(agreementInfo);
            }
            if (this.agreementInfo.getSignStatus() == 2) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            // The click listener uses the info passed to this call, so a later bind replaces both
            // the listener and the data.
            profileItem.setOnClickListener(v -> onSignClick(agreementInfo, v));
            profileItem.setDesc(this.agreementInfo.getSignStatus() == 1 ? "立即签约" : null);
        }

        private void onSignClick(AgreementInfo agreementInfo, View v) {
            handleAgreement(agreementInfo);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Status 1 goes through the confirm dialog first; any other status opens the agreement
         * directly.
         */
        private void handleAgreement(AgreementInfo agreementInfo) {
            if (agreementInfo.getSignStatus() == 1) {
                showSignDialog(agreementInfo);
            } else {
                openUserAgreement(agreementInfo);
            }
        }

        private void showSignDialog(AgreementInfo agreementInfo) {
            // Keeps a second dialog from stacking when bindAgreement and a row click both ask for
            // one.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new BaseDialog(activity, activity.getDialogManager(), null) {

                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    View view = getLayoutInflater().inflate(R.layout.ke_sign_dialog, null);
                    // Tapping the container only closes the dialog, while the sign button opens
                    // the agreement and then closes the dialog.
                    new ViewBinder(view)
                            .bindClick(R.id.container, this::onCloseClick)
                            .bindClick(R.id.sign, v -> onConfirmSign(agreementInfo, v));
                    setContentView(view);
                }

                private void onCloseClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                private void onConfirmSign(AgreementInfo agreementInfo, View v) {
                    AgreementHelper.this.openUserAgreement(agreementInfo);
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            dialog.show();
        }

        /**
         * Shows loading, fetches the user's agreement, then signs, downloads or views it based on
         * sign status and format. Each branch except the PDF download closes the loading first,
         * and an error closes it too.
         */
        private void openUserAgreement(AgreementInfo agreementInfo) {
            activity.getDialogManager().showLoading(activity, activity.getString(R.string.loading));
            KeApis.getInstance().getUserAgreementInfo(
                    kePrefix,
                    agreementInfo.getAgreementId(), agreementInfo.getUserAgreementId()
            ).subscribe(new RspObserver() {
                @Override
                public void onRspSuccess(Object data) {
                    onUserAgreement((UserAgreementInfo) data);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    activity.getDialogManager().dismissLoading();
                }

                public void onUserAgreement(UserAgreementInfo userAgreementInfo) {
                    if (agreementInfo.getSignStatus() == 1) {
                        // 签署
                        activity.getDialogManager().dismissLoading();
                        // Opened with request code 1235 so the activity refetches the agreement
                        // when the user comes back.
                        RouteNavigator.openPaymentAgreement(activity, userAgreementInfo.getRedirectUrl(),
                                userAgreementInfo.getFormat(), 1235);
                    } else if ("pdf".equalsIgnoreCase(userAgreementInfo.getFormat())) {
                        // 下载协议
                        downloadAndOpenPdf(userAgreementInfo.getRedirectUrl());
                    } else {
                        // 查看协议
                        activity.getDialogManager().dismissLoading();
                        RouteNavigator.openPaymentAgreement(activity, userAgreementInfo.getRedirectUrl(),
                                userAgreementInfo.getFormat(), 0);
                    }
                }
            });
        }

        /**
         * Downloads the PDF into the "agreement" folder of the external cache and opens it with
         * the default viewer.
         */
        private void downloadAndOpenPdf(String url) {
            activity.getDialogManager().showLoading(activity, "正在下载协议");
            File dir = new File(AppContext.getInstance().getExternalCacheDir(), "agreement");
            // The folder is emptied before each download, so at most this one agreement PDF is
            // kept.
            FileUtils2.delete(dir);
            // The file name comes from a hash of the URL, so the same URL always maps to the same
            // file name.
            final File pdfFile = new File(dir, HashUtils.hash(url) + ".pdf");

            // The download runs on the IO scheduler and the callbacks run on the main thread,
            // where the dialog and toast calls are made.
            FileDownloader.download(url, pdfFile).subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainScheduler.getScheduler()).subscribe(new RspSubscriber<Integer>() {
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    activity.getDialogManager().dismissLoading();
                    ToastUtils.showShort(R.string.network_error);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    activity.getDialogManager().dismissLoading();
                    // The file is checked for existence before opening; if it is missing, the
                    // network error toast is shown.
                    if (FileUtils2.exists(pdfFile)) {
                        ExternalAppLauncher.openPdfWithDefaultMessage(activity, pdfFile.getPath());
                    } else {
                        ToastUtils.showShort(R.string.network_error);
                    }
                }
            });
        }
    }
}
