package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.network.api.GetVersionInfoApi;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.DeviceUtils;
import unnamed.ExceptionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.common.util.UnitUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.uni.activity.profile.AboutActivity;
import com.vallenix.android.kyzz.api.GetOfflineDataApi;
import com.vallenix.android.kyzz.api.GetQuizRangeApi;
import com.vallenix.android.kyzz.broadcast.intent.UpdateUnreadMessageCountIntent;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.data.OfflineData;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.data.QuizRange;
import com.vallenix.android.kyzz.fragment.dialog.OfflineProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.logic.MessageLogic;
import com.vallenix.android.kyzz.offline.OfflineCallback;
import com.vallenix.android.kyzz.offline.OfflineManager;
import com.vallenix.android.kyzz.offline.OfflineTask;
import com.vallenix.android.kyzz.offline.download.DownloadException;
import com.vallenix.android.kyzz.offline.process.ProcessException;
import com.vallenix.android.kyzz.ui.SectionItemActionCell;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;
import com.vallenix.android.kyzz.ui.profile.ProfileSettingLayout;
import com.vallenix.android.kyzz.ui.profile.ProfileSettingLayout.ProfileSettingLayoutDelegate;
import com.vallenix.android.kyzz.ui.profile.ProfileSettingLayout.SettingEntry;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.NetworkUtils;
import com.vallenix.android.kyzz.util.OfflineUtils;
import com.vallenix.android.kyzz.util.UniUtils;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

public class ProfileActivity extends BaseActivity implements BroadcastRegistry.BroadcastListener {
    @ViewId(R.id.cell_account_info)
    private SectionItemTextCell accountInfoCell;
    @ViewId(R.id.cell_offline)
    private SectionItemActionCell offlineCell;
    @ViewId(R.id.cell_about)
    private SectionItemTextCell aboutCell;

    @ViewId(R.id.text_message_count)
    private TextView msgUnreadCountView;

    @ViewId(R.id.cell_app_rec)
    private SectionItemTextCell appRecCell;

    @ViewId(R.id.btn_logout)
    private Button btnLogout;
    @ViewId(R.id.container_offline)
    private View offlineContainer;
    @ViewId(R.id.text_offline_hint)
    private TextView offlineHint;

    @ViewId(R.id.container_setting)
    private ProfileSettingLayout settingContainer;

    @ViewId(R.id.text_quiz_tip)
    private TextView quizTipView;

    private OfflineProgressDialogFragment offlineProgressDialog;

    private List<OfflineTask> totalTasks;
    private OfflineCallback callback;
    /**
     * -1 means the size is not yet computed; getOfflineTotalSize fills it lazily from totalTasks.
     */
    private long totalSize = -1;

    private OfflineStat offlineStat = OfflineStat.NEW;

    /**
     * The current state is sent with the offline start click statistic.
     */
    public enum OfflineStat {
        NEW,
        UNFINISHED,
        FINISHED,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCommonLogic().setProfileNewTipShowed();
        initView();
        checkUpdate();
        updateOfflineIfNeeded();
        updateQuizRange();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After recreation offlineProgressDialog is null and nothing would update a restored
        // progress dialog, so it is dismissed.
        mContextDelegate.dismissDialog(OfflineProgressDialogFragment.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so the dot disappears once the new-version tip is marked
        // as shown elsewhere.
        renderNewVersionTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared OfflineManager outlives this screen, so its callback is removed here.
        OfflineManager.getInstance().removeCallback(callback);
    }

    private void initView() {
        UniConfig config = AppConfig.getInstance().getConfig();
        // Free configs show the account inline and do not open AccountInfoActivity.
        if (AppConfig.getInstance().getConfig().isFree()) {
            accountInfoCell.renderEnterable(false);
            renderAccountInfoView();
        } else {
            accountInfoCell.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityUtils.toActivity(ProfileActivity.this, AccountInfoActivity.class);
                }
            });
        }
        findViewById(R.id.cell_message).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.toMessages(getActivity());
            }
        });
        settingContainer.setDelegate(settingLayoutDelegate);
        settingContainer.render(config.getSettingCategory());
        renderQuizTipView();

        if (config.isOffline()) {
            offlineCell.renderAction("下载", true);
            offlineCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCommonLogic().setOfflineAvailableTipShowed();
                    // Nothing happens until offline tasks exist and some are undone. The start
                    // state is logged before the network check, so clicks without a network are
                    // counted too.
                    if (!CollectionUtils.isEmpty(totalTasks)) {
                        List<OfflineTask> leftTasks = OfflineUtils.getUnDoneTasks(totalTasks);
                        if (!CollectionUtils.isEmpty(leftTasks)) {
                            getStatistics().logOfflineStartClick(offlineStat);
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                UIUtils.toast(R.string.network_not_available);
                                return;
                            }

                            if (NetworkUtils.isConnectWifi(getActivity())) {
                                startOffline(leftTasks);
                                return;
                            }

                            // On a non-wifi network the download waits for the warning dialog; see
                            // onBroadcast.
                            mContextDelegate.showDialog(OfflineNotWifiWarningDialog.class);
                        }
                    }
                }
            });
        } else {
            offlineContainer.setVisibility(View.GONE);
            offlineHint.setVisibility(View.GONE);
        }

        aboutCell.renderLabel("关于" + getString(R.string.app_name));
        renderNewVersionTip();
        aboutCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommonLogic().setAboutNewVersionTipShowed();
                ActivityUtils.toActivity(ProfileActivity.this, AboutActivity.class);
            }
        });

        appRecCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toActivity(ProfileActivity.this, AppListActivity.class);
            }
        });

        btnLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserLogic().clearUserPassword();
                ActivityUtils.toLogin(getActivity());
            }
        });
        calOfflineTasksAndRenderView();
        // The cached count is shown at once; the fresh count arrives through the
        // "update.unread.message.count" broadcast.
        renderUnreadMessageCount(MessageLogic.getInstance().getUnreadMessageCount());
        MessageLogic.getInstance().updateUnreadMessageCount(mContextDelegate);
    }

    private void renderNewVersionTip() {
        boolean showTip = !getCommonLogic().isAboutNewVersionTipShowed()
                && getCommonLogic().isVersionHasNew();
        // A resource id of 0 means no drawable, which clears the dot.
        aboutCell.renderLabelDrawableRight(showTip ? R.drawable.shape_new_dot : 0);
    }

    private void renderAccountInfoView() {
        String account = getUserLogic().getUserAccount();
        accountInfoCell.renderContent("　" + account);
    }

    private void renderQuizTipView() {
        Quiz quiz = getUserLogic().getLoginUser().getQuiz();
        if (quiz != null) {
            quizTipView.setText(UniUtils.formatRegisterQuizTip(this, quiz));
            quizTipView.setVisibility(View.VISIBLE);
        } else {
            quizTipView.setVisibility(View.GONE);
        }
    }

    private ProfileSettingLayoutDelegate settingLayoutDelegate = new ProfileSettingLayoutDelegate() {
        @Override
        public void onCellClick(SettingEntry entry) {
            switch (entry) {
                case NICK:
                    getStatistics().logPersonalButtonClick("昵称修改");
                    ActivityUtils.toNickEdit(getActivity());
                    break;
                case SCHOOL:
                    getStatistics().logPersonalButtonClick("学校修改");
                    ActivityUtils.toSchoolSelect(getActivity(), true);
                    break;
                case QUIZ_RANGE:
                    getStatistics().logPersonalButtonClick("出题范围修改");
                    ActivityUtils.toQuizRange(getActivity());
                    break;
                // RANGE and QUIZ_RANGE log the same label but open different screens.
                case RANGE:
                    getStatistics().logPersonalButtonClick("出题范围修改");
                    ActivityUtils.toRange(getActivity());
                    break;
                case QUIZ:
                    getStatistics().logPersonalButtonClick("目标考试修改");
                    ActivityUtils.toQuizSelect(getActivity(), true, true);
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 13 refreshes the unread count whatever the result code is.
        if (requestCode == 13) {
            MessageLogic.getInstance().updateUnreadMessageCount(mContextDelegate);
        }
        if (resultCode == RESULT_OK) {
            // On an OK result with code 4, the quiz tip, offline data, quiz range and listeners of
            // "update.quiz" are all refreshed.
            if (requestCode == 4) {
                renderQuizTipView();
                updateOffline();
                tipUserInfoChanged();
                updateQuizRange();
                mContextDelegate.sendLocalBroadcast("update.quiz");
            } else if (requestCode == 5
                    || requestCode == 6
                    || requestCode == 7) {
                // Codes 5, 6 and 7 only change settings, so only the setting rows are redrawn.
                settingContainer.update();
                tipUserInfoChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateQuizRange() {
        new GetQuizRangeApi() {
            @Override
            protected void onSuccess(QuizRange quizRange) {
                super.onSuccess(quizRange);
                ProfileActivity.this.getDataSource().getPrefStore().saveQuizRange(quizRange);
                settingContainer.update();
            }
        }.call(this);
    }

    private void tipUserInfoChanged() {
        Toast.makeText(getActivity(), R.string.user_center_info_changed_tip, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Fetches only when no offline data was ever stored; later refreshes come from
     * onActivityResult.
     */
    private void updateOfflineIfNeeded() {
        OfflineData offlineData = getDataSource().getPrefStore().getLatestOfflineData();
        if (offlineData == null) {
            // 尚未获取过离线包信息
            updateOffline();
        }
    }

    private void checkUpdate() {
        new GetVersionInfoApi() {
            @Override
            protected void onSuccess(VersionInfo result) {
                ProfileActivity.this.getDataSource().getPrefStore().saveVersionInfo(result);
                // The check time is recorded only on success; failures are just logged.
                ProfileActivity.this.getDataSource().getPrefStore()
                        .setLastTimeCheckClientUpdate(System.currentTimeMillis());
            }

            @Override
            protected void onFailed(ApiException exception) {
                L.e(this, exception);
            }
        }.call(this);
    }

    private void renderUnreadMessageCount(int count) {

        // Zero or negative counts hide the badge rather than showing "0".
        if (count <= 0) {
            msgUnreadCountView.setVisibility(View.GONE);
        } else {
            msgUnreadCountView.setVisibility(View.VISIBLE);
            msgUnreadCountView.setText(String.valueOf(count));
        }
    }

    private void dismissOfflineDialog() {
        // The field is nulled first so that progress callbacks arriving afterwards skip rendering.
        offlineProgressDialog = null;
        mContextDelegate.dismissDialog(OfflineProgressDialogFragment.class);
    }

    private void startOffline(List<OfflineTask> leftTasks) {
        OfflineData data = getDataSource().getPrefStore().getLatestOfflineData();

        if (data == null || CollectionUtils.isEmpty(leftTasks)) {
            return;
        }

        // Any progress dialog still showing is dropped first, so the new run gets its own dialog
        // instance.
        if (mContextDelegate.isDialogShowing(OfflineProgressDialogFragment.class)) {
            dismissOfflineDialog();
        }
        // The dialog is shown from a posted runnable. The render calls below do nothing while
        // offlineProgressDialog is still null.
        UniRuntime.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                offlineProgressDialog = mContextDelegate
                        .showDialog(OfflineProgressDialogFragment.class);
            }
        });

        renderOfflineProgressDialogDownload();
        // The latest data is marked as current before the run starts. Later hasDiffOfflineTasks
        // compares against it, so an interrupted run shows "继续下载" rather than "下载更新".
        getDataSource().getPrefStore().setCurrentOfflineData(data);
        OfflineManager manager = OfflineManager.getInstance();
        // OfflineManager is a shared instance; old tasks are cleared so only this run's undone
        // tasks are processed.
        manager.clearAllTasks();
        manager.addTasks(leftTasks);
        // getOfflineCallback returns the cached instance, so repeated starts hand over the same
        // callback object.
        manager.addCallback(getOfflineCallback());
        manager.start();
    }

    private void updateOffline() {
        // 获取最新的离线包信息
        if (AppConfig.getInstance().getConfig().isOffline()) {
            // The offline data depends on the user's quiz id, so it is refetched whenever that may
            // have changed.
            new GetOfflineDataApi(getUserLogic().getUserQuizId(), OfflineUtils.getFormulaFonts()) {
                @Override
                protected void afterDecode(OfflineData offlineData) {
                    super.afterDecode(offlineData);
                    ProfileActivity.this.getDataSource().getPrefStore().setLatestOfflineData(offlineData);
                }

                @Override
                protected void onSuccess(OfflineData offlineData) {
                    calOfflineTasksAndRenderView();
                }

            }.call(getActivity());
        }
    }

    private void calOfflineTasksAndRenderView() {
        if (AppConfig.getInstance().getConfig().isOffline()) {
            OfflineData latest = getDataSource().getPrefStore().getLatestOfflineData();
            OfflineData current = getDataSource().getPrefStore().getCurrentOfflineData();
            // With no offline data the task list is emptied, which makes the offline cell click a
            // no-op.
            if (latest == null) {
                if (totalTasks != null) {
                    totalTasks.clear();
                }
                return;
            }

            if (current == null) {
                // 从未下载过离线包
                renderOfflineView("", "下载", true);
                totalTasks = OfflineUtils.buildOfflineTasks(latest);
                totalSize = OfflineUtils.getTotalSize(totalTasks);
            } else {
                boolean hasNew = OfflineUtils.hasDiffOfflineTasks(current, latest);
                totalTasks = OfflineUtils.buildOfflineTasks(latest);
                totalSize = OfflineUtils.getTotalSize(totalTasks);
                int done = OfflineUtils.countDoneTasks(totalTasks);
                L.d(ProfileActivity.this, "has new " + hasNew);
                // An empty task list also counts as fully downloaded, since 0 equals 0.
                if (done == totalTasks.size()) {
                    // 已经完整下载完了
                    renderOfflineView("", "已下载", false);
                    offlineStat = OfflineStat.FINISHED;
                } else {
                    // Available new content takes precedence over showing partial progress.
                    if (hasNew) {
                        offlineCell.renderContent(R.drawable.icon_update_new);
                        offlineCell.renderAction("下载更新", true);
                        offlineStat = OfflineStat.NEW;
                    } else {
                        long downloadSize = OfflineUtils.getDownloadTasksSize(totalTasks);
                        double downloadDb = UnitUtils.byteToMB(downloadSize);
                        double totalDb = UnitUtils.byteToMB(totalSize);
                        // If less than 0.1 MB is left, the shown figure is pulled down by a whole
                        // MB so an unfinished download never reads as complete. For example, total
                        // 20.0 and downloaded 19.95 is shown as "已下载19.0M".
                        if (totalDb - downloadDb < 0.1) {
                            downloadDb = totalDb - 1;
                        }
                        renderOfflineView(String.format("已下载%.1fM", downloadDb), "继续下载", true);
                        offlineStat = OfflineStat.UNFINISHED;
                    }
                }
            }
            // The hint shows the total size in MB, whether or not anything has been downloaded.
            offlineHint.setText(getString(R.string.offline_hint,
                    UnitUtils.byteToMB(getOfflineTotalSize())));
        }
    }

    private void renderOfflineView(String content, String action, boolean enable) {
        offlineCell.renderContent(content);
        offlineCell.renderAction(action, enable);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this)
                .addReceiver("update.unread.message.count", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only two actions are registered in createBroadcastRegistry, so exactly one branch
        // matches. Both still reach super.onBroadcast, except when the activity finishes.
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            if (broadcast.match(this, LoadingAppsDialog.class)) {
                finish();
                return;
            } else if (broadcast.match(this, OfflineNotWifiWarningDialog.class)) {
                // The labels on OfflineNotWifiWarningDialog are swapped: its negative button
                // carries the "goon" string. So a cancel broadcast from this dialog is taken as
                // consent to download over a non-wifi network.
                startOffline(OfflineUtils.getUnDoneTasks(totalTasks));
            }
        } else if (intent.getAction().equals("update.unread.message.count")) {
            UpdateUnreadMessageCountIntent broadcast = new UpdateUnreadMessageCountIntent(intent);
            renderUnreadMessageCount(broadcast.getUnreadMessageCount());
        }
        super.onBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.profile_bg_window;
    }

    /**
     * Computes only while totalSize is negative; calOfflineTasksAndRenderView overwrites it
     * whenever tasks are rebuilt.
     */
    private long getOfflineTotalSize() {
        if (totalSize < 0) {
            totalSize = OfflineUtils.getTotalSize(totalTasks);
        }
        return totalSize;
    }

    private void renderOfflineProgressDialogDownload() {
        if (offlineProgressDialog != null) {
            totalSize = getOfflineTotalSize();
            long downloadProgress = OfflineUtils.getDownloadTasksSize(totalTasks);
            offlineProgressDialog.renderDownloadProgress(downloadProgress, totalSize);
        }
    }

    private void renderOfflineProgressDialogProcess(OfflineTask task) {
        if (offlineProgressDialog != null) {
            int doneCount = OfflineUtils.countDoneTasks(totalTasks);
            int total = totalTasks.size();
            // A null task is rendered as size 0.
            long taskSize = task == null ? 0L : task.getItem().getSize();
            offlineProgressDialog.renderProcessProgress(doneCount, total, taskSize);
        }
    }

    private void checkOfflineAllSuccess() {
        if (OfflineUtils.isAllDone(totalTasks)) {
            onOfflineAllSuccess();
        }
    }

    /**
     * Full progress is drawn before dismissal. The recalculation then moves the cell to "已下载" and
     * offlineStat to FINISHED.
     */
    private void onOfflineAllSuccess() {
        int total = totalTasks.size();
        if (offlineProgressDialog != null) {
            offlineProgressDialog.renderProcessProgress(total, total, 0L);
        }
        dismissOfflineDialog();
        calOfflineTasksAndRenderView();
        getStatistics().logOfflineProcessSuccess();

    }

    private OfflineCallback getOfflineCallback() {
        if (callback == null) {
            callback = new OfflineCallback() {

                @Override
                public void offlineProcessSuccess(OfflineTask task) {
                    // Called per task; the success path runs only once every task is done.
                    checkOfflineAllSuccess();
                }

                @Override
                public void offlineProcessStart(OfflineTask task) {
                    renderOfflineProgressDialogProcess(task);
                }

                // An interrupt closes the dialog and redraws the cell, usually as "继续下载", before
                // the cause is reported.
                @Override
                public void offlineInterrupt(OfflineTask task, Exception e) {
                    dismissOfflineDialog();
                    calOfflineTasksAndRenderView();
                    handleException(e);
                }

                @Override
                public void offlineDownloadSuccess(OfflineTask task) {
                    renderOfflineProgressDialogDownload();
                }

                @Override
                public void offlineDownloadStart(OfflineTask task) {

                }

                @Override
                public void offlineDownloadProgress(OfflineTask task, long loadSize) {
                    renderOfflineProgressDialogDownload();
                }

                @Override
                public void offlineDownloadAllSuccess() {
                    getStatistics().logOfflineDownloadSuccess();
                }
            };
        }
        return callback;
    }

    private void handleException(Exception e) {
        // Order matters: EOFException is an IOException, so it must be tested before the
        // IOException branch to be reported as a server data error.
        if (e instanceof DownloadException.DownloadThreadInterruptException) {
            getStatistics().logOfflineDownloadFail("用户暂停");
        } else if (e instanceof DownloadException.DownloadFileLengthErrorException
                || e instanceof ProcessException.ProcessOfflineTypeErrorException
                || e instanceof EOFException) {
            UIUtils.toast(R.string.tip_exception_offline_server_data_error);
            getStatistics().logOfflineDownloadFail(
                    getString(R.string.tip_exception_offline_server_data_error)
                            + e.getClass().getSimpleName());
        } else if (e instanceof ProcessException.ProcessFileNotFoundErrorException) {
            getStatistics().logOfflineProcessFail("需要处理的离线包已删除");
        } else if (e instanceof IOException) {
            if (!DeviceUtils.isSDCardMounted()) {
                getStatistics().logOfflineDownloadFail("sd卡unmounted!");
                mContextDelegate.showDialog(OfflineSDCardUnmountedWarningDialog.class);
            } else if (!DeviceUtils.hasEnoughSpace()) {
                getStatistics().logOfflineDownloadFail("没有足够的空间");
                mContextDelegate.showDialog(OfflineOutOfSpaceWarningDialog.class);
            } else {
                getStatistics().logOfflineDownloadFail(ExceptionUtils.stackTraceToString(e));
                UIUtils.toast(R.string.tip_exception_offline_failed);
            }
        } else {
            getStatistics().logOfflineDownloadFail(ExceptionUtils.stackTraceToString(e));
            UIUtils.toast(R.string.tip_exception_offline_failed);
        }
    }

    /**
     * Canceling this dialog finishes the activity; see onBroadcast.
     */
    public static class LoadingAppsDialog extends ProgressDialogFragment {

    }

    public static class OfflineNotWifiWarningDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.offline_download_warning_dialog_title);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return getString(R.string.offline_download_warning_dialog_goon);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.offline_download_warning_dialog_cancel);
        }
    }

    public static class OfflineSDCardUnmountedWarningDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.tip_exception_offline_sdcard_unmounted);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }
    }

    public static class OfflineOutOfSpaceWarningDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.tip_exception_offline_out_of_space);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }
    }
}
