/*
 * Implements the profile and settings screen: it wires each settings cell to the screen it opens,
 * logs the click to statistics, and keeps badges and summaries current. onCreate marks the profile
 * as visited, builds the click handlers in initView and checks for a client update. Every onResume
 * redraws the alarm, lock-screen and about cells and starts two API refreshes, each of which calls
 * settingContainer.update on success. Results from launched screens arrive in onActivityResult.
 * Local broadcasts arrive in onBroadcast, which drives the clear-data dialogs through
 * clearDataHelper and redraws the unread-message dot.
 */
package com.vallenix.android.kyzz.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.network.api.GetVersionInfoApi;
import com.vallenix.android.common.util.L;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.alarm.AlarmSettingActivity;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.uni.activity.profile.AboutActivity;
import com.vallenix.android.kyzz.activity.gaokao.OptionalKeypointSummaryActivity;
import com.vallenix.android.kyzz.alarm.AlarmScheduler;
import com.vallenix.android.kyzz.api.GetMergeMessageApi;
import com.vallenix.android.kyzz.api.gaokao.GetCourseSetOptionalKeypointCountApi;
import com.vallenix.android.kyzz.api.GetQuizRangeApi;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.data.MergeMessage;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.data.QuizRange;
import com.vallenix.android.kyzz.lockscreen.LockScreenSettingActivity;
import com.vallenix.android.kyzz.logic.CacheLogic;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.kyzz.logic.SwitchLogic;
import com.vallenix.android.kyzz.lotterycard.PostcardDisplayActivity;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;
import com.vallenix.android.kyzz.ui.profile.ProfileSettingLayout;
import com.vallenix.android.kyzz.ui.sikao.ClearDataConfirmDialog;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.Map;
import com.vallenix.android.uni.activity.profile.EditPasswordActivity;

/**
 * Implements BroadcastListener so that onBroadcast receives the two actions registered in
 * createBroadcastRegistry.
 */
public class ProfileActivity extends BaseActivity implements BroadcastRegistry.BroadcastListener {
    @ViewId(R.id.cell_account_info)
    private SectionItemTextCell accountInfoCell;
    @ViewId(R.id.cell_edit_password)
    private SectionItemTextCell editPasswordCell;
    @ViewId(R.id.cell_postcard)
    private SectionItemTextCell postcardDisplayCell;
    @ViewId(R.id.cell_alarm)
    private SectionItemTextCell alarmCell;
    @ViewId(R.id.cell_lock_screen)
    private SectionItemTextCell lockScreenCell;
    @ViewId(R.id.cell_message)
    private SectionItemTextCell messageCell;
    /**
     * Unread-message dot, shown or hidden only by renderUnreadMessage.
     */
    @ViewId(R.id.unread_new_message)
    private View msgUnreadView;
    @ViewId(R.id.container_setting)
    private ProfileSettingLayout settingContainer;
    /**
     * renderQuizTipView never changes this view for the gaozhong or chuzhong configs, so there it
     * keeps its layout visibility.
     */
    @ViewId(R.id.text_quiz_tip)
    private TextView quizTipView;
    @ViewId(R.id.cell_about)
    private SectionItemTextCell aboutCell;
    /**
     * Made visible only in the sikao config; otherwise its layout visibility is left unchanged.
     */
    @ViewId(R.id.wrapper_clear_data)
    private ViewGroup clearDataWrapper;
    @ViewId(R.id.cell_clear_data)
    private SectionItemTextCell clearDataCell;
    @ViewId(R.id.btn_logout)
    private Button btnLogout;

    /**
     * Assigned only when the config is sikao, in the same branch that wires clearDataCell, so
     * clearData is reachable only when this is set.
     */
    private ClearDataHelper clearDataHelper;

    /**
     * Maps each SettingEntry of settingContainer to a statistics label and a navigation call;
     * entries without a case fall to default and do nothing.
     */
    private ProfileSettingLayout.ProfileSettingLayoutDelegate settingLayoutDelegate = new ProfileSettingLayout.ProfileSettingLayoutDelegate() {
        @Override
        public void onCellClick(final ProfileSettingLayout.SettingEntry settingEntry) {
            switch (settingEntry) {
                case SCHOOL:
                    getStatistics().logPersonalButtonClick("学校修改");
                    ActivityUtils.toSchoolSelect(getActivity(), true);
                    break;
                case QUIZ_RANGE:
                    getStatistics().logPersonalButtonClick("出题范围修改");
                    ActivityUtils.toQuizRange(getActivity());
                    break;
                case YEAR_RANGE:
                    // Logs the same label as QUIZ_RANGE, so statistics cannot tell these two
                    // clicks apart.
                    getStatistics().logPersonalButtonClick("出题范围修改");
                    ActivityUtils.toYearRange(getActivity());
                    break;
                case OPTIONAL_KEYPOINTS:
                    getStatistics().logPersonalButtonClick("选做考点修改");
                    ActivityUtils.toActivity(getActivity(), OptionalKeypointSummaryActivity.class);
                    break;
                case QUIZ:
                    getStatistics().logPersonalButtonClick("目标考试修改");
                    ActivityUtils.toQuizSelect(getActivity(), true, true, false);
                    break;
                case COURSE_SET_KEYPOINT_TREES:
                    getStatistics().logPersonalButtonClick("教材设置");
                    ActivityUtils.toCourseSetKeypointTreeListActivity(getActivity(), false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then the visited flag is set, then the views are wired;
        // checkUpdate runs only here, once per creation, not on each resume.
        super.onCreate(savedInstanceState);
        getCommonLogic().setProfileVisited();
        initView();
        checkUpdate();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.profile_bg_window;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_profile;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume so that changes made on the alarm or lock-screen screens opened
        // from here show on return.
        alarmCell.renderContent(AlarmScheduler.getInstance().getNearestAlarmTime());
        // The lock-screen cell is visible only if SwitchLogic.isLockScreenOn() was true in
        // initView; when hidden, its content and statistics are skipped.
        if (lockScreenCell.getVisibility() == View.VISIBLE) {
            String courseSetName = AppConfig.getInstance().getCourseSet().getPrefix();
            lockScreenCell.renderContent(CommonLogic.getInstance().isLockScreenSwitchOff(courseSetName) ? "未开启" : "已开启");
            // This event is logged on every resume, not on a click, so it records how often the
            // screen is shown in each switch state.
            if (CommonLogic.getInstance().isLockScreenSwitchOff(courseSetName)) {
                getStatistics().logPersonalButtonClick("错题锁屏未开启");
            } else {
                getStatistics().logPersonalButtonClick("错题锁屏已开启");
            }
            // Passes 0 when nothing is new, in place of the icon resource.
            lockScreenCell.renderLabelDrawableRight(getCommonLogic().isLockScreenHasNew() ? R.drawable.icon_new : 0);
        }
        aboutCell.renderLabelDrawableRight(getCommonLogic().isAboutHasNew() ? R.drawable.shape_new_dot : 0);
        refreshDataInProfile();
    }

    private void initView() {
        UniConfig config = AppConfig.getInstance().getConfig();
        // In the free config the account cell is not enterable and shows the account name;
        // otherwise it stays enterable and opens AccountInfoActivity without rendering the name.
        if (AppConfig.getInstance().getConfig().isFree()) {
            accountInfoCell.renderEnterable(false);
            renderAccountInfoView();
        } else {
            accountInfoCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.toActivity(ProfileActivity.this, AccountInfoActivity.class);
                }
            });
        }

        editPasswordCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("密码修改");
                ActivityUtils.toActivity(ProfileActivity.this,
                        EditPasswordActivity.class);
            }
        });

        // The postcard cell is hidden when the lottery-card switch is off, but it still gets a
        // listener.
        if (!SwitchLogic.isLotteryCardOn()) {
            postcardDisplayCell.setVisibility(View.GONE);
        }
        postcardDisplayCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("明信片");
                ActivityUtils.toActivity(getActivity(), PostcardDisplayActivity.class);
            }
        });

        alarmCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("闹钟修改");
                ActivityUtils.toActivity(getActivity(),
                        AlarmSettingActivity.class);
            }
        });

        if (!SwitchLogic.isLockScreenOn()) {
            lockScreenCell.setVisibility(View.GONE);
        }
        lockScreenCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("错题锁屏设置");
                ActivityUtils.toActivity(getActivity(),
                        LockScreenSettingActivity.class);
            }
        });

        messageCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toMessages(getActivity());
            }
        });

        // The delegate is set before render so that cells built by render can report clicks to it.
        settingContainer.setDelegate(settingLayoutDelegate);
        settingContainer.render(config);
        renderQuizTipView();

        aboutCell.renderLabel("关于" + getString(R.string.app_name));
        aboutCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the about-cell "new" flag before leaving, so the next onResume draws no
                // dot.
                getCommonLogic().setAboutNewVersionTipShowed();
                ActivityUtils.toActivity(ProfileActivity.this, AboutActivity.class);
            }
        });

        if (config.isSikao()) {
            clearDataHelper = new ClearDataHelper(getActivity());
            clearDataWrapper.setVisibility(View.VISIBLE);
            clearDataCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearData();
                }
            });
        }
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored password, opens login and finishes this activity so that Back
                // does not return to the profile.
                getUserLogic().clearUserPassword();
                ActivityUtils.toLogin(getActivity());
                finish();
            }
        });
        // The first draw uses the cached counts; updateUnreadMessageCount later refreshes them
        // from the server.
        renderUnreadMessage();
    }

    private void renderAccountInfoView() {
        String account = getUserLogic().getUserAccount();
        // Prefixes a full-width space to the account text.
        accountInfoCell.renderContent("　" + account);
    }

    private void renderQuizTipView() {
        if (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isChuzhong()) {
            return;
        }
        // Uses getLoginUser() without a null check; only a null quiz is handled, by hiding the
        // tip.
        Quiz quiz = getUserLogic().getLoginUser().getQuiz();
        if (quiz != null) {
            quizTipView.setText(UniUtils.formatRegisterQuizTip(this, quiz));
            quizTipView.setVisibility(View.VISIBLE);
        } else {
            quizTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 13 refreshes the unread count whatever the result code, before the
        // RESULT_OK branch.
        if (requestCode == 13) {
            updateUnreadMessageCount();
        }
        // With RESULT_OK, code 4 runs onQuizUpdate. Code 5 in the gaozhong or chuzhong config also
        // runs onQuizUpdate. Code 5 in other configs, and codes 6 and 7, only toast. For example,
        // code 6 shows the toast but leaves caches and the quiz tip as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                onQuizUpdate();
            } else if (requestCode == 5 || requestCode == 6 || requestCode == 7) {
                if (requestCode == 5 && (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isChuzhong())) {
                    onQuizUpdate();
                } else {
                    tipUserInfoChanged();
                }
            }
        }
        // super is called last, after this screen has reacted to the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateUnreadMessageCount() {
        // On success it stores the server's unread count in CacheLogic and then redraws the dot
        // from it; failures are not overridden here.
        new GetMergeMessageApi() {
            @Override
            protected void onSuccess(MergeMessage mergeMessage) {
                CacheLogic.getInstance().updateUnreadMessageCount(mergeMessage.getUnreadMessageNum());
                renderUnreadMessage();
            }
        }.call(getActivity());
    }

    /**
     * Order: toast, update quiz caches through onQuizUpdateInProfile, broadcast "update.quiz" to
     * other listeners, then redraw the tip from the login user's quiz.
     */
    private void onQuizUpdate() {
        tipUserInfoChanged();
        getCacheLogic().onQuizUpdateInProfile();
        mContextDelegate.sendLocalBroadcast("update.quiz");
        renderQuizTipView();
    }

    private void tipUserInfoChanged() {
        UIUtils.toast(getActivity(),
                R.string.user_center_info_changed_tip);
    }

    /**
     * Called from onResume, so both APIs are called on every resume; settingContainer.update runs
     * once for each one that succeeds.
     */
    private void refreshDataInProfile() {
        updateQuizRangeIfNeeded();
        updateOptionalKeypointCountIfNeeded();
    }

    private void updateQuizRangeIfNeeded() {
        GetQuizRangeApi getQuizRangeApi = new GetQuizRangeApi() {
            @Override
            protected void afterDecode(QuizRange quizRange) {
                super.afterDecode(quizRange);
                getDataSource().getPrefStore().setQuizRange(quizRange);
            }

            @Override
            protected void onSuccess(QuizRange quizRange) {
                super.onSuccess(quizRange);
                settingContainer.update();
            }

            @Override
            public QuizRange getCachedResult() {
                return getDataSource().getPrefStore().getQuizRange();
            }
        };
        getQuizRangeApi.call(getActivity());
    }

    private void updateOptionalKeypointCountIfNeeded() {
        GetCourseSetOptionalKeypointCountApi api =
                new GetCourseSetOptionalKeypointCountApi() {
                    @Override
                    protected void onSuccess(Map<Integer, Integer> result) {
                        super.onSuccess(result);
                        settingContainer.update();
                    }
                };
        api.call(getActivity());
    }

    private void checkUpdate() {
        GetVersionInfoApi getVersionInfoApi = new GetVersionInfoApi() {
            @Override
            protected void onSuccess(VersionInfo result) {
                // Stores the version info and the time of this check in the pref store; on failure
                // only the exception is logged, so neither value changes.
                getDataSource().getPrefStore().setVersionInfo(result);
                getDataSource().getPrefStore().setLastTimeCheckClientUpdate(System.currentTimeMillis());
            }

            @Override
            protected void onFailed(ApiException e) {
                L.e(this, e);
            }
        };
        getVersionInfoApi.call(getActivity());
    }

    /**
     * The dot shows only when the unread count is greater than the viewed-unread count, and the
     * viewed count counts only after the messages screen has been visited. For example, with 5
     * unread and 5 viewed it is hidden; with 5 unread and messages never visited, viewed is 0 and
     * it shows; with 0 unread it is hidden.
     */
    private void renderUnreadMessage() {
        int unreadMsgCount = getCommonLogic().getUnreadMessageCount();
        int msgViewedUnreadCount = 0;
        if (getCommonLogic().isMessagesVisited()) {
            msgViewedUnreadCount = getCommonLogic().getViewedUnreadMessageCount();
        }
        L.d("message", "unread message count: " + unreadMsgCount);
        L.d("message", "viewed unread message count: " + msgViewedUnreadCount);
        if (unreadMsgCount > msgViewedUnreadCount) {
            msgUnreadView.setVisibility(View.VISIBLE);
        } else {
            msgUnreadView.setVisibility(View.GONE);
        }
    }

    private void clearData() {
        clearDataHelper.check();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this)
                .addReceiver("update.unread.message.count", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent i = new DialogButtonClickIntent(intent);
            // The no-password warning dialog sends the user to EditPasswordActivity to set a
            // password.
            if (i.match(this, ClearDataHelper.NoPasswordWarningDialog.class)) {
                ActivityUtils.toActivity(this, EditPasswordActivity.class);
            } else if (i.match(this, ClearDataConfirmDialog.class)) {
                // Reads the password from the dialog arguments under "password", encrypts it with
                // RsaEncryptor and passes the result to clearDataHelper.onConfirm; any exception
                // from either call is rethrown as a RuntimeException.
                String password = i.getArguments().getString("password");
                try {
                    clearDataHelper.onConfirm(RsaEncryptor.encrypt(password));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        } else if (intent.getAction().equals("update.unread.message.count")) {
            // Sent as "update.unread.message.count", it redraws the dot from the current cached
            // counts without a network call.
            renderUnreadMessage();
        }
        // super.onBroadcast runs after this class's own handling, for every action it receives.
        super.onBroadcast(intent);
    }
}
