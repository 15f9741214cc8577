/*
 * Adapts the shared question screen for score estimates. The download bar is kept hidden, and the
 * view model is an MkdsExercisePresenter built for the course and mkdsId. Answer cache keys get a
 * per-user "gufen" prefix. After submitting, the user sees a dialog that closes the screen instead
 * of navigating to history.
 */
package com.vallenix.android.gufen.question;

import android.os.Bundle;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.gwy.mkds.question.QuestionActivity;

import unnamed.MkdsExercisePresenter;
import androidx.lifecycle.ViewModelProvider;
import unnamed.QuestionSuiteData;
import unnamed.UserManager;
import unnamed.ViewUtils;

public class GufenExerciseActivity extends QuestionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setVisible(barDownload, false);
    }

    @Override
    public QuestionSuiteData createViewModel() {
        return new ViewModelProvider(this, new MkdsExercisePresenter.PresenterFactory(tiCourse, mkdsId))
                .get(MkdsExercisePresenter.class);
    }

    @Override
    public void setupPager() {
        super.setupPager();
        // The bar is hidden again after the base pager setup, so it stays hidden whatever that
        // setup did.
        ViewUtils.setVisible(barDownload, false);
    }

    @Override
    public void handleExamStatus(int examStatus) {
        // The flag is set before delegating, so the base handling treats the preview toast as
        // already shown.
        previewToastShown = true;
        super.handleExamStatus(examStatus);
    }

    @Override
    public String buildCacheKey(String parseType, int savedQuestionIndex, long modifyTimestamp) {
        // For user 42, parse type "a", index 3 and timestamp 1000, the key is "gufen_42_a_3_1000".
        return String.format(
                "gufen_%s_%s_%s_%s", UserManager.getInstance().getUserId(),
                parseType, savedQuestionIndex, modifyTimestamp
        );
    }

    @Override
    public AlertDialog createSubmittedDialog() {
        // The dialog cannot be cancelled and has an empty negative label. Only the positive
        // button, which finishes the screen, closes it.
        return new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .title("你的答案已提交")
                .message("可在估分历史中查看你的得分，稍后可在历史中查看排名情况。")
                .negativeText("")
                .positiveText("知道了")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                })
                .build();
    }

    @Override
    public void navigateToHistory() {
        createSubmittedDialog().show();
    }
}
