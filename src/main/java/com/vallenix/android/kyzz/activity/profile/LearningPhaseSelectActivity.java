/*
 * Lets the user pick one of three learning phases and switches the app's course configuration to
 * match. In login or register mode, a tap on a row switches at once: register mode continues to
 * user info editing, and login mode goes home, possibly after a reminder dialog. In the other
 * mode, a tap only moves the check mark, and the title bar's save button performs the switch.
 * Every switch writes a config file name to preferences, reloads AppConfig and moves push tags
 * from the old course set prefix to the new one. onResume undoes any switch by restoring
 * lastPhaseId's config and the saved user, and dialog results come back as local broadcasts.
 */
package com.vallenix.android.kyzz.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniApplication;
import com.vallenix.android.kyzz.activity.base.NoBackActivity;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.lockscreen.LockScreenScheduler;
import com.vallenix.android.kyzz.logic.SwitchLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LearningPhaseSelectActivity extends NoBackActivity {
    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    @ViewId(R.id.chuzhong_container)
    private RelativeLayout czContainer;
    @ViewId(R.id.gaozhong_container)
    private RelativeLayout gzContainer;
    @ViewId(R.id.gaokao_container)
    private RelativeLayout gkContainer;
    @ViewId(R.id.phase_foot)
    private TextView phaseFoot;
    @ViewId(R.id.phase_tip)
    private TextView phaseTip;
    @ViewId(R.id.checked_left)
    private View backView;
    @ViewId(R.id.gaozhong)
    private TextView gaozhong;
    @ViewId(R.id.chuzhong)
    private TextView chuzhong;
    @ViewId(R.id.gaokao)
    private TextView gaokao;
    @ViewId(R.id.chuzhong_check)
    private ImageView czCheck;
    @ViewId(R.id.gaozhong_check)
    private ImageView gzCheck;
    @ViewId(R.id.gaokao_check)
    private ImageView gkCheck;
    /**
     * Index of the phase that was active when the page rendered in save mode, or -1 until then;
     * cancelSwitch restores its config and onBackPressed compares it with currentPhaseId.
     */
    private int lastPhaseId;
    /**
     * The order cz, gz, gk fixes the indices 0, 1 and 2 that checkList, getCourseSetId and
     * getConfigName all rely on.
     */
    private List<RelativeLayout> phaseList;
    private boolean isLogin;
    private boolean isRegister;
    private List<ImageView> checkList;
    /**
     * Index of the tapped or preselected phase, which is used by every switch path.
     */
    private int currentPhaseId;
    /**
     * The login user captured before a non-register switch, so that cancelSwitch can put it back.
     */
    private User lastUser = null;

    @Override
    protected int getLayoutId() {
       return R.layout.activity_learning_phase_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // -1 means that no phase is known yet and stays that way in login and register mode, where
        // render never sets it.
        lastPhaseId = -1;
        phaseList = new ArrayList<RelativeLayout>();
        phaseList.add(czContainer);
        phaseList.add(gzContainer);
        phaseList.add(gkContainer);
        getThemePlugin().applyBackgroundDrawable(czContainer, R.drawable.selector_list_item_bg);
        getThemePlugin().applyBackgroundDrawable(gzContainer, R.drawable.selector_list_item_bg);
        getThemePlugin().applyBackgroundDrawable(gkContainer, R.drawable.selector_list_item_bg);
        checkList = new ArrayList<ImageView>();
        checkList.add(czCheck);
        checkList.add(gzCheck);
        checkList.add(gkCheck);
        // The lists must be filled before initView, because render and the click listeners index
        // into them.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the preference
        // store is reset to lastPhaseId's config and the screen is rendered again.
        cancelSwitch();
    }

    private void initView() {
        titleBar.setTitle("学习阶段");
        render();
        for (int i = 0; i < phaseList.size(); i++ ) {
            phaseList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf works because each listener is attached to a container from
                    // phaseList, giving 0 to 2.
                    currentPhaseId = phaseList.indexOf(v);
                    if (isRegister || isLogin) {
                        switchPhase(getConfigName(currentPhaseId));
                    } else {
                        // A tap on the already checked row does nothing.
                        if (checkList.get(currentPhaseId).getVisibility() != View.VISIBLE) {
                            setCheckIcon(currentPhaseId);
                        }
                    }
                }
            });
        }
    }

    private void render() {
        // In login or register mode there is no save button, and every check icon becomes a
        // visible right arrow that marks the rows as tappable.
        if (isLogin || isRegister) {
            if (isLogin) {
                backView.setVisibility(View.INVISIBLE);
            }
            titleBar.setRightText(null);
            chuzhong.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            gaozhong.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            gaokao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            for (ImageView checkIcon : checkList) {
                checkIcon.setImageResource(R.drawable.icon_arrow_right);
                checkIcon.setVisibility(View.VISIBLE);
            }
        } else {
            titleBar.setRightText(getResources().getString(R.string.save));
            titleBar.setDelegate(new titleBarDelegate());
            phaseTip.setVisibility(View.GONE);
            phaseFoot.setVisibility(View.GONE);
            // Gaokao is tested first, so it wins if several flags report true; if none does,
            // currentPhaseId and lastPhaseId stay unchanged.
            if (AppConfig.getInstance().isGaokao()) {
                currentPhaseId = phaseList.indexOf(gkContainer);
                setCheckIcon(currentPhaseId);
                lastPhaseId = currentPhaseId;
            } else if (AppConfig.getInstance().isGaozhong()) {
                currentPhaseId = phaseList.indexOf(gzContainer);
                setCheckIcon(currentPhaseId);
                lastPhaseId = currentPhaseId;
            } else if (AppConfig.getInstance().isChuzhong()) {
                currentPhaseId = phaseList.indexOf(czContainer);
                setCheckIcon(currentPhaseId);
                lastPhaseId = currentPhaseId;
            }
        }
    }

    /**
     * Shows only the icon at index id and hides the rest; an id outside 0 to 2 hides all three.
     */
    public void setCheckIcon(int id) {
        for (int j = 0; j < checkList.size(); j++ ) {
            if (id == j) {
                checkList.get(j).setVisibility(View.VISIBLE);
            } else {
                checkList.get(j).setVisibility(View.INVISIBLE);
            }
        }
    }

    private int getCourseSetId(int phaseId) {
        // For example, 0 gives 53, 2 gives 12, and any other value (1 or -1) gives 42; this must
        // match getConfigName so that onRightClick can detect an unchanged phase.
        return phaseId == 0 ? 53 : phaseId == 2 ? 12 : 42;
    }

    private String getConfigName (int phaseId) {
        // 0 maps to configcz.json and 2 to configgk.json; any other index, including -1, maps to
        // configgz.json.
        return phaseId == 0 ? "configcz.json" : phaseId == 2 ? "configgk.json" : "configgz.json";
    }

    @Override
    protected boolean noBack() {
        return isLogin;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Both dialog actions are registered here so that the results of PhaseChangedDialog and
        // NeedCompleteInfoDialog reach onBroadcast.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this).addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            if (broadcast.match(this, PhaseChangedDialog.class)) {
                // The call goes to super directly, bypassing this class's onBackPressed, which
                // would show the dialog again.
                super.onBackPressed();
            } else if (broadcast.match(this, NeedCompleteInfoDialog.class)) {
                // This finishes the switch that switchPhase deferred while the reminder was shown.
                doSwitch(getConfigName(currentPhaseId));
                toHome();
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            if (broadcast.match(this, NeedCompleteInfoDialog.class)) {
                // Cancelling the reminder leaves the config untouched and redraws the current
                // state.
                render();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isRegister) {
            getStatistics().logButtonClick("注册学习阶段页", "返回");
        }
        // Leave without asking in login or register mode or when the selection is unchanged;
        // otherwise ask whether to discard it.
        if (isLogin || isRegister || currentPhaseId == lastPhaseId) {
            super.onBackPressed();
        } else {
            mContextDelegate.showDialog(PhaseChangedDialog.class);
        }
    }

    /**
     * In register mode the switch happens at once. Otherwise the user is captured first, and when
     * a reminder is due the switch waits for a NeedCompleteInfoDialog click handled in
     * onBroadcast.
     */
    private void switchPhase(String configFileName) {
        if (isRegister) {
            doSwitch(configFileName);
            toUserInfoEdit();
        } else {
            lastUser = UserLogic.getInstance().getLoginUser();
            // The reminder check uses the course set id of the config that is still active, before
            // any switch.
            if (DataSource.getInstance().getPrefStore().isNeedRemind(AppConfig.getInstance().getCourseSetId())) {
                mContextDelegate.showDialog(NeedCompleteInfoDialog.class);
                DataSource.getInstance().getPrefStore().setIsReminded(true);
            } else {
                doSwitch(configFileName);
                toHome();
            }
        }
    }

    private void doSwitch(String configFileName) {
        List<String> oldTags = new LinkedList<String>();
        // The old prefix must be read before reloadConfig, because afterwards getCourseSet returns
        // the new course set and the old push tag could no longer be removed.
        oldTags.add(AppConfig.getInstance().getCourseSet().getPrefix());

        CourseSetUrl.resetPrefix();
        DataSource.getInstance().getPrefStore().setConfigFileName(configFileName);
        AppConfig.getInstance().reloadConfig();
        // Lock screen questions are fetched again for the new phase, with true passed.
        LockScreenScheduler.getInstance().getLockScreenQuestionsFromServer(true);

        Context appContext = UniApplication.getInstance().getApplicationContext();
        List<String> tags = new LinkedList<String>();
        tags.add(AppConfig.getInstance().getCourseSet().getPrefix());

        // Deleting the old tag before setting the new one leaves the device subscribed to one
        // course set prefix.
        PushManager.delTags(appContext, oldTags);
        PushManager.setTags(appContext, tags);

        // This runs after the reload, so doStatisticsLog reads the new phase from AppConfig.
        doStatisticsLog();
    }

    /**
     * Mirrors doSwitch in reverse, with lastPhaseId's config and the saved user, but skips the
     * lock screen fetch and the statistics.
     */
    private void cancelSwitch() {
        List<String> oldTags = new LinkedList<String>();
        oldTags.add(AppConfig.getInstance().getCourseSet().getPrefix());

        CourseSetUrl.resetPrefix();
        if (!isRegister && lastUser != null) {
            UserLogic.getInstance().saveLoginUser(lastUser);
        }
        DataSource.getInstance().getPrefStore().setConfigFileName(getConfigName(lastPhaseId));
        AppConfig.getInstance().reloadConfig();

        Context appContext = UniApplication.getInstance().getApplicationContext();
        List<String> tags = new LinkedList<String>();
        tags.add(AppConfig.getInstance().getCourseSet().getPrefix());

        PushManager.delTags(appContext, oldTags);
        PushManager.setTags(appContext, tags);
        render();
    }

    /**
     * Shows the progress dialog, clears the cached cache versions and the course set switch, then
     * starts a full home update with true.
     */
    public void toHome() {
        getActivity().getContextDelegate().showDialog(ChangeLearningPhaseDialog.class);
        getDataSource().getMemStore().clearCacheVersionCache();
        SwitchLogic.clearCourseSetSwitch();
        HomeSynchronizer.updateAndCheckAll(getActivity(), true);
    }

    public void toUserInfoEdit() {
        ActivityUtils.toUserInfoEdit(getActivity(), isRegister);
    }

    /**
     * The page label comes from the mode and the button label from the phase now in AppConfig;
     * when neither gaokao nor gaozhong matches, the chuzhong label is logged.
     */
    public void doStatisticsLog() {
        String page;
        if (isLogin) {
            page = "登录学习阶段页";
        } else if (isRegister) {
            page = "注册学习阶段页";
        } else {
            page = "个人中心学习阶段页";
        }

        if (AppConfig.getInstance().isGaokao()) {
            getStatistics().logButtonClick(page, "高考");
        } else if (AppConfig.getInstance().isGaozhong()) {
            getStatistics().logButtonClick(page, "高中同步");
        } else {
            getStatistics().logButtonClick(page, "初中");
        }
    }

    public static class ChangeLearningPhaseDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在切换学习阶段";
        }
    }

    /**
     * Installed only in save mode by render; a save tap with an unchanged course set id goes
     * straight home, otherwise it switches.
     */
    private class titleBarDelegate extends BackAndFinishBar.BackAndFinishBarDelegate {
        @Override
        public void onRightClick() {
            int courseSetId = AppConfig.getInstance().getCourseSetId();
            if (courseSetId == getCourseSetId(currentPhaseId)) {
                ActivityUtils.toHome(getActivity());
            } else {
                switchPhase(getConfigName(currentPhaseId));
            }
        }
    }

    /**
     * Shown by onBackPressed when the selection differs from lastPhaseId; a button click leaves
     * the page through onBroadcast.
     */
    public static class PhaseChangedDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return "学习阶段已修改，不保存？";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "不保存";
        }
    }

    /**
     * Shown by switchPhase before a first switch; a button click completes the switch and a cancel
     * re-renders.
     */
    public static class NeedCompleteInfoDialog extends AlertDialogFragment {
        @Override
        protected String getTitle() {
            return "切换学习阶段";
        }

        @Override
        protected String getMessage() {
            return "首次切换到其他学习阶段可能需要完善部分信息";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "确定";
        }

        @Override
        protected String getNegativeButtonLabel() {
            return "取消";
        }
    }

}
