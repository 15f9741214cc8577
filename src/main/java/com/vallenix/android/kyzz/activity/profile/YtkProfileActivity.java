package com.vallenix.android.kyzz.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.network.api.GetVersionInfoApi;
import com.vallenix.android.common.util.L;
import unnamed.RsaEncryptor;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.AccountInfoActivity;
import com.vallenix.android.kyzz.activity.alarm.AlarmSettingActivity;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.uni.activity.profile.AboutActivity;
import com.vallenix.android.kyzz.activity.gaokao.OptionalKeypointSummaryActivity;
import com.vallenix.android.kyzz.alarm.AlarmScheduler;
import com.vallenix.android.kyzz.api.GetMergeMessageApi;
import com.vallenix.android.kyzz.api.profile.GetLearningPhaseApi;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.data.MergeMessage;
import com.vallenix.android.kyzz.data.Phase;
import com.vallenix.android.kyzz.lockscreen.LockScreenSettingActivity;
import com.vallenix.android.kyzz.logic.CacheLogic;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.kyzz.logic.SwitchLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.lotterycard.PostcardDisplayActivity;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;
import com.vallenix.android.kyzz.ui.profile.ProfileSettingLayout;
import com.vallenix.android.kyzz.ui.sikao.ClearDataConfirmDialog;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.LinkedList;
import java.util.List;
import com.vallenix.android.uni.activity.profile.EditPasswordActivity;

public class YtkProfileActivity extends BaseActivity implements BroadcastRegistry.BroadcastListener {
    @ViewId(R.id.cell_account_info)
    private SectionItemTextCell accountInfoCell;
    @ViewId(R.id.cell_nick_name)
    private SectionItemTextCell nickNameCell;
    @ViewId(R.id.cell_edit_password)
    private SectionItemTextCell editPasswordCell;
    @ViewId(R.id.cell_postcard)
    private SectionItemTextCell postcardDisplayCell;
    @ViewId(R.id.cell_alarm)
    private SectionItemTextCell alarmCell;
    @ViewId(R.id.cell_lock_screen)
    private SectionItemTextCell lockScreenCell;
    @ViewId(R.id.cell_learning_phase)
    private SectionItemTextCell learningPhaseCell;
    @ViewId(R.id.cell_message)
    private SectionItemTextCell messageCell;
    @ViewId(R.id.unread_new_message)
    private View msgUnreadView;
    @ViewId(R.id.cell_about)
    private SectionItemTextCell aboutCell;
    @ViewId(R.id.wrapper_clear_data)
    private ViewGroup clearDataWrapper;
    @ViewId(R.id.cell_clear_data)
    private SectionItemTextCell clearDataCell;
    @ViewId(R.id.btn_logout)
    private Button btnLogout;

    private ClearDataHelper clearDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCommonLogic().setProfileVisited();
        initView();
        checkUpdate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_ytkprofile;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.profile_bg_window;
    }

    @Override
    protected void onResume() {
        super.onResume();
        alarmCell.renderContent(AlarmScheduler.getInstance().getNearestAlarmTime());
        if (learningPhaseCell.getVisibility() == View.VISIBLE) {
            learningPhaseCell.getLabelView().setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
            renderLearningPhase();
        }
        if (lockScreenCell.getVisibility() == View.VISIBLE) {
            String courseSetName = AppConfig.getInstance().getCourseSet().getPrefix();
            lockScreenCell.renderContent(CommonLogic.getInstance().isLockScreenSwitchOff(courseSetName) ?
                    "未开启" : "已开启");
            if (CommonLogic.getInstance().isLockScreenSwitchOff(courseSetName)) {
                getStatistics().logPersonalButtonClick("错题锁屏未开启");
            } else {
                getStatistics().logPersonalButtonClick("错题锁屏已开启");
            }
            lockScreenCell.renderLabelDrawableRight(getCommonLogic().isLockScreenHasNew()
                    ? R.drawable.icon_new : 0);
        }
        aboutCell.renderLabelDrawableRight(getCommonLogic().isAboutHasNew() ? R.drawable
                .shape_new_dot : 0);
    }

    private void initView() {
        UniConfig config = AppConfig.getInstance().getConfig();
        if (config.isFree()) {
            accountInfoCell.renderEnterable(false);
            renderAccountInfoView();
        } else {
            accountInfoCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.toActivity(YtkProfileActivity.this, AccountInfoActivity.class);
                }
            });
        }
        nickNameCell.renderContent(UserLogic.getInstance().getLoginUserInfo()
                .getNickname());
        nickNameCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("昵称修改");
                ActivityUtils.toNickEdit(getActivity());
            }
        });

        editPasswordCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("密码修改");
                ActivityUtils.toActivity(YtkProfileActivity.this, EditPasswordActivity.class);
            }
        });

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
                ActivityUtils.toActivity(getActivity(), AlarmSettingActivity.class);
            }
        });

        if (!SwitchLogic.isLockScreenOn()) {
            lockScreenCell.setVisibility(View.GONE);
        }
        lockScreenCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("错题锁屏设置");
                ActivityUtils.toActivity(getActivity(), LockScreenSettingActivity.class);
            }
        });

        renderLearningPhase();
        learningPhaseCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logPersonalButtonClick("学习阶段");
                ActivityUtils.toActivity(getActivity(), LearningPhaseSelectActivity.class);
            }
        });

        messageCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealWithMessageClick();
            }
        });

        aboutCell.renderLabel("关于" + getString(R.string.app_name));
        aboutCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommonLogic().setAboutNewVersionTipShowed();
                ActivityUtils.toActivity(YtkProfileActivity.this, AboutActivity.class);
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
                // 清空密码
                getUserLogic().clearUserPassword();
                ActivityUtils.toLogin(getActivity());
                finish();
            }
        });

        renderUnreadMessage();
    }

    private void renderAccountInfoView() {
        String account = getUserLogic().getUserAccount();
        accountInfoCell.renderContent("　" + account);
    }

    private void renderLearningPhase() {
        String courseSetName;
        if (AppConfig.getInstance().isChuzhong()) {
            courseSetName = getResources().getString(R.string.user_center_message_tab_chuzhong);
        } else if (AppConfig.getInstance().isGaozhong()) {
            courseSetName = getResources().getString(R.string.user_center_message_tab_gaozhong);
        } else {
            courseSetName = getResources().getString(R.string.user_center_message_tab_gaokao);
        }
        learningPhaseCell.renderContent(courseSetName);
    }

    private void dealWithMessageClick() {
        new GetLearningPhaseApi() {
            @Override
            protected void onSuccess(List<Phase> phases) {
                List<Phase> activePhases = new LinkedList<Phase>();
                for (Phase phase : phases) {
                    if (phase.isActive()) {
                        activePhases.add(phase);
                    }
                }
                ActivityUtils.toYtkMessages(getActivity(), activePhases);
            }
        }.call(getActivity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 13) {
            updateUnreadMessageCount();
        }
        if (requestCode == 6) {
            nickNameCell.renderContent(UserLogic.getInstance().getLoginUserInfo().getNickname());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateUnreadMessageCount() {
        new GetMergeMessageApi() {
            @Override
            protected void onSuccess(MergeMessage mergeMessage) {
                int unreadMessageCount = mergeMessage.getUnreadMessageNum();
                CacheLogic.getInstance().updateUnreadMessageCount(unreadMessageCount);
                renderUnreadMessage();
            }
        }.call(getActivity());
    }

    private void checkUpdate() {
        new GetVersionInfoApi() {
            @Override
            protected void onSuccess(VersionInfo result) {
                YtkProfileActivity.this.getDataSource().getPrefStore().setVersionInfo(result);
                YtkProfileActivity.this.getDataSource().getPrefStore().setLastTimeCheckClientUpdate(System
                        .currentTimeMillis());
            }

            @Override
            protected void onFailed(ApiException e) {
                L.e(this, e);
            }
        }.call(getActivity());
    }

    private void renderUnreadMessage() {
        int unreadMessageCount = getCommonLogic().getUnreadMessageCount();
        int viewedUnreadMessageCount = 0;
        if (AppConfig.getInstance().isChuzhong()) {
            if (getCommonLogic().isMessagesVisitedChuzhong()) {
                viewedUnreadMessageCount = getCommonLogic().getViewedUnreadMessageCountChuzhong();
            }
        } else if (AppConfig.getInstance().isGaozhong()) {
            if (getCommonLogic().isMessagesVisitedGaozhong()) {
                viewedUnreadMessageCount = getCommonLogic().getViewedUnreadMessageCountGaozhong();
            }
        } else if (AppConfig.getInstance().isGaokao()) {
            if (getCommonLogic().isMessagesVisitedGaokao()) {
                viewedUnreadMessageCount = getCommonLogic().getViewedUnreadMessageCountGaokao();
            }
        }
        L.d("message", "ytkProfile render: unread message count: " +
                        unreadMessageCount);
        L.d("message", "ytkProfile render: viewed unread message count: " +
                        viewedUnreadMessageCount);
        if (unreadMessageCount > viewedUnreadMessageCount) {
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
            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            if (broadcast.match(this, ClearDataHelper.NoPasswordWarningDialog.class)) {
                ActivityUtils.toActivity(this, EditPasswordActivity.class);
            } else if (broadcast.match(this, ClearDataConfirmDialog.class)) {
                String password = broadcast.getArguments().getString("password");
                try {
                    clearDataHelper.onConfirm(RsaEncryptor.encrypt(password));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        } else if (intent.getAction().equals("update.unread.message.count")) {
            renderUnreadMessage();
        }
        super.onBroadcast(intent);
    }

    private ProfileSettingLayout.ProfileSettingLayoutDelegate settingLayoutDelegate =
            new ProfileSettingLayout.ProfileSettingLayoutDelegate() {
                @Override
                public void onCellClick(ProfileSettingLayout.SettingEntry entry) {
                    switch (entry) {
                        case SCHOOL:
                            getStatistics().logPersonalButtonClick("学校修改");
                            ActivityUtils.toSchoolSelect(getActivity(), true);
                            break;
                        case QUIZ_RANGE:
                            getStatistics().logPersonalButtonClick("出题范围修改");
                            ActivityUtils.toQuizRange(getActivity());
                            break;
                        case YEAR_RANGE:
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
}
