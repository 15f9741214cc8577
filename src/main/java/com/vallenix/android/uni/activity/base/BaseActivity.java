/*
 * Base class for the app's older screens. The screen's lifecycle delegate comes from
 * createPresenter, so subclasses override that one method. The delegate is copied into
 * dialogManager in onCreate. View injection runs each time a layout is set, and finish applies an
 * exit animation chosen by intent extras. isQuestionFlowActivity checks the running class against
 * a shared set of question-flow screens that is built on first use. The nested dialog fragments
 * give a plain tip box, fed through showTip's arguments, and a loading spinner.
 */
package com.vallenix.android.uni.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.vallenix.android.kyzz.activity.SolutionActivity;
import com.vallenix.android.kyzz.activity.question.CollectSolutionActivity;
import com.vallenix.android.kyzz.activity.question.GiantSolutionActivity;
import com.vallenix.android.kyzz.activity.question.NoteEditActivity;
import com.vallenix.android.kyzz.activity.question.NoteSolutionActivity;
import com.vallenix.android.kyzz.activity.question.QuestionActivity;
import com.vallenix.android.kyzz.activity.question.ReportActivity;
import com.vallenix.android.kyzz.activity.question.WrongSolutionActivity;
import com.vallenix.android.uni.feature.homework.activity.HomeworkQuestionActivity;
import com.vallenix.android.uni.feature.homework.activity.HomeworkReportActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanSolutionActivity;
import com.vallenix.android.uni.fragment.dialog.DefaultAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashSet;

import unnamed.AccountManager;
import unnamed.ActivityHandler;
import unnamed.AppUtils;
import unnamed.QuestionPageRegistry;
import unnamed.TikuConfigManager;
import unnamed.UserSession;

public abstract class BaseActivity extends FbActivity {
    private static final String TAG = BaseActivity.class.getName();

    /** The screen's lifecycle delegate, under the name the older screens show their dialogs with. */
    public FbContextDelegate dialogManager;

    @Override
    public ActivityHandler<?> createLifecycleDelegate() {
        // Routes delegate creation through createPresenter, so a subclass only overrides that
        // method to supply its own delegate.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialogManager stays null until this line runs after super.onCreate. showTip and any
        // other dialog call therefore need onCreate to have completed.
        dialogManager = getContextDelegate();
    }

    @Override
    public boolean isNightThemeSupported() {
        // Off for every older screen unless one overrides it, as for the app's current screens.
        return false;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Injection runs after super.setContentView has inflated the layout, so it sees the views
        // of the new content.
        Injector.inject(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        String tag = TAG;
        String message = getClass().getName() + " resume";
        // Records the simple class name, for example "QuestionActivity", under the "page" tag each
        // time a screen comes to the front.
        BuglyLog.d("page", getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        String tag = TAG;
        String message = getClass().getName() + " pause";
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, the point at which Android applies an
        // exit animation.
        super.finish();
        if (getIntent().getBooleanExtra("anim_left_right", false)) {
            overridePendingTransition(android.R.anim.fade_in, AppUtils.leftRightExitAnim);
        }
        // Both extras are checked independently. When both are true, the up-down exit is set last.
        if (getIntent().getBooleanExtra("anim_up_down", false)) {
            overridePendingTransition(android.R.anim.fade_in, AppUtils.upDownExitAnim);
        }
    }

    /** The screen's lifecycle delegate, which getDelegate returns. */
    public ActivityHandler<?> createPresenter() {
        return new ActivityHandler<>(this);
    }

    public final ActivityHandler<?> getActivityDelegate() {
        return super.getLifecycleDelegate();
    }

    public static UserSession getUserSession() {
        return AccountManager.getInstance();
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
    }

    public TikuConfigManager getConfigManager() {
        return TikuConfigManager.getInstance();
    }

    public final boolean isQuestionFlowActivity() {
        // the set of question flow activities is built lazily on first use
        if (QuestionPageRegistry.instance == null) {
            QuestionPageRegistry registry = new QuestionPageRegistry();
            QuestionPageRegistry.instance = registry;
            registry.activities = new HashSet<>();
            registry.activities.add(QuestionActivity.class);
            // Two classes share the simple name QuestionActivity from different packages, and both
            // are listed. The same holds for SolutionActivity and ReportActivity.
            registry.activities.add(com.vallenix.android.gwy.mkds.question.QuestionActivity.class);
            registry.activities.add(SolutionActivity.class);
            registry.activities.add(com.vallenix.android.gwy.mkds.solution.SolutionActivity.class);
            registry.activities.add(MijuanSolutionActivity.class);
            registry.activities.add(NoteEditActivity.class);
            registry.activities.add(UserReportActivity.class);
            registry.activities.add(ReportActivity.class);
            registry.activities.add(com.vallenix.android.gwy.mkds.report.normal.ReportActivity.class);
            registry.activities.add(WrongSolutionActivity.class);
            registry.activities.add(NoteSolutionActivity.class);
            registry.activities.add(CollectSolutionActivity.class);
            registry.activities.add(GiantSolutionActivity.class);
            registry.activities.add(HomeworkQuestionActivity.class);
            registry.activities.add(HomeworkReportActivity.class);
        }
        // Membership is by exact runtime class. A subclass of QuestionActivity that is not itself
        // listed returns false.
        return QuestionPageRegistry.instance.activities.contains(getClass());
    }

    public final void showTip(String tip) {
        Bundle bundle = new Bundle();
        // The tip travels in the dialog's arguments under ARG_MESSAGE, where TipDialog.onCreate
        // reads it back. This keeps it available when the fragment is recreated.
        bundle.putString(TipDialog.ARG_MESSAGE, tip);
        dialogManager.showDialog(BaseActivity.TipDialog.class, bundle);
    }

    public static class TipDialog extends DefaultAlertDialogFragment {
        public static final String ARG_MESSAGE = "tip.message";

        private String message;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, message stays null and the dialog shows no message text.
            if (getArguments() != null) {
                message = getArguments().getString(ARG_MESSAGE);
            }
        }

        @Override
        protected final CharSequence getMessage() {
            return message;
        }

        @Override
        protected final String getTitle2() {
            // An empty secondary title, so the tip shows only its message.
            return "";
        }
    }

    public static class LoadingDataDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            // Read from resources when the dialog asks for it, so the text follows the current
            // locale.
            return getString(R.string.loading);
        }
    }
}
