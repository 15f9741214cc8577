/*
 * Base screen for choosing a quiz. Subclasses supply the list and selection through four abstract
 * methods. onCreate reads the "goto.home" and "back.able" extras, sets up the bar and OK button,
 * then calls loadQuizzes before setupList. OK with no selection shows a warning; otherwise
 * updateQuiz sends UpdateQuizApi, logs statistics and reports the choice. A successful update runs
 * onQuizSaved. That stores the quiz on the user, refreshes the cache, broadcasts "update.quiz",
 * and then goes home or closes.
 */
package com.vallenix.android.uni.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.NoBackActivity;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.api.UpdateQuizApi;
import com.vallenix.android.kyzz.fragment.dialog.ConfirmDialogFragment;
import com.vallenix.android.kyzz.logic.CacheLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;

import java.util.HashMap;

import unnamed.ApiCallback;
import com.vallenix.android.network.exception.ApiException;
import unnamed.CommonUtils;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.ReportQuizApi;
import unnamed.Statistics;
import unnamed.ToastUtils;

public abstract class QuizSelectBaseActivity extends NoBackActivity {
    @ViewId(R.id.checked_left)
    private View checkedTextBack;
    @ViewId(R.id.checked_right)
    private View checkedTextOk;
    @ViewId(R.id.quiz_select_content)
    protected ViewGroup contentContainer;
    /**
     * From the "goto.home" extra, default false; onQuizSaved uses it to pick between going home
     * and finishing.
     */
    private boolean gotoHome;
    /**
     * From the "back.able" extra, default false; it controls the back view and isBackAllowed.
     */
    private boolean backAble;
    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;

    public static class LoadingQuizDialog extends ProgressDialogFragment {
    }

    public static class QuizSelectWarningDialog extends ConfirmDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.tip_quiz_select_warning);
        }
    }

    public static class UpdatingQuizDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.tip_user_info_saving);
        }
    }

    protected abstract Quiz getSelectedQuiz();

    protected abstract void loadQuizzes(Bundle bundle);

    protected abstract void selectCurrentQuiz();

    protected abstract void setupList();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.gotoHome = getIntent().getBooleanExtra("goto.home", false);
        this.backAble = getIntent().getBooleanExtra("back.able", false);
        this.titleBar.setTitle(getString(R.string.title_select_quiz));
        this.titleBar.setRightText(getResources().getString(R.string.finish));
        if (!this.backAble) {
            // GONE hides the back option unless the "back.able" extra is true.
            this.checkedTextBack.setVisibility(View.GONE);
        }
        this.checkedTextOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (QuizSelectBaseActivity.this.getSelectedQuiz() == null) {
                    QuizSelectBaseActivity.this.dialogManager.showDialog(QuizSelectWarningDialog.class, null);
                } else {
                    QuizSelectBaseActivity.this.updateQuiz(QuizSelectBaseActivity.this.getSelectedQuiz());
                }
            }
        });
        // Runs before setupList, so subclasses must not need their list views inside loadQuizzes.
        loadQuizzes(bundle);
        setupList();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.profile_activity_quiz_select;
    }

    @Override
    public final boolean isBackAllowed() {
        // Returns true exactly when "back.able" was false or absent.
        return !this.backAble;
    }

    protected final void updateQuiz(final Quiz quiz) {
        // Dismissed in onFinish once the update request ends.
        this.dialogManager.showDialog(UpdatingQuizDialog.class, null);
        new UpdateQuizApi(quiz.getId()) {
            @Override
            protected final void onSuccess(Void obj) {
                onQuizSaved(quiz);
            }

            @Override
            protected final boolean onHttpStatusException(HttpStatusException exception) {
                // Only HTTP 400 is handled here. It toasts quiz_switching, re-checks the user's
                // stored quiz and returns true. Other statuses return false, so this handler does
                // not consume them.
                if (exception.getStatusCode() != 400) {
                    return false;
                }
                ToastUtils.showTextRes(R.string.quiz_switching);
                QuizSelectBaseActivity.this.selectCurrentQuiz();
                return true;
            }

            @Override
            protected final void onFinish() {
                QuizSelectBaseActivity.this.dialogManager.dismissDialog(UpdatingQuizDialog.class);
            }

            @Override
            protected final void onFailed(ApiException exception) {
                // The shared API error handling runs first, then a quiz-specific failure toast.
                CommonUtils.handleApiError(this, exception);
                ToastUtils.showTextRes(R.string.update_quiz_failed);
            }
        }.call(this);
        // The statistics and ReportQuizApi calls run right after the update is sent, without
        // waiting for its result.
        Statistics.getInstance().onEvent(this, "fb_my_course_set");
        HashMap params = new HashMap();
        // The value is the course set name, " - ", then the quiz name. For example, course set "A"
        // with quiz "B" gives "A - B".
        params.put("选择考试类型", new StringBuilder(String.valueOf(AppConfig.getInstance().getCourseSet().getName())).append(" - ").append(quiz.getName()).toString());
        Statistics.getInstance().onEventWithParams("打开考试类型", params);
        // Sent with a null argument to call, unlike the update request above.
        new ReportQuizApi(quiz.getId()).call(null);
    }

    protected final void onQuizSaved(Quiz quiz) {
        User user = UserLogic.getInstance().getLoginUser();
        // The user is saved before the cache and the "update.quiz" broadcast, so listeners reading
        // the login user see the new quiz.
        user.setQuiz(quiz);
        UserLogic.getInstance().saveLoginUser(user);
        CacheLogic.getInstance().onQuizUpdateInProfile();
        this.dialogManager.sendLocalBroadcast("update.quiz");
        // Then the screen either goes home or just closes, per the "goto.home"
        // extra.
        setResult(Activity.RESULT_OK);
        if (this.gotoHome) {
            ActivityUtils.toHome(this);
        } else {
            finish();
        }
    }
}
