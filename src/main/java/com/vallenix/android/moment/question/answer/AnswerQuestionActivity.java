/*
 * Screen for answering one question, identified by the questionId path variable. onCreate loads
 * the question detail off the main thread. Only when the question's status is 1 does initPages
 * wire up the title bar, both pages and the submit view model and show the question tab. The user
 * moves between the two pages with the tab views and picks or removes images through routed
 * screens whose results return in onActivityResult. The answer is submitted through
 * AnswerSubmitViewModel, whose LiveData drive the progress dialog and close the screen on success.
 */
package com.vallenix.android.moment.question.answer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.AnswerRequest;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;

import unnamed.AnswerSubmitViewModel;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.EventTracker;
import unnamed.HeraUrls;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;

public class AnswerQuestionActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.question_page)
    AnswerQuestionPage questionPage;
    @BindView(R.id.edit_page)
    AnswerEditPage editPage;
    @BindView(R.id.question_view)
    TextView questionView;
    @BindView(R.id.input_view)
    TextView inputView;

    /**
     * Annotated as a path variable; onCreate treats zero or a negative value as missing and closes
     * the screen before any loading.
     */
    @PathVariable
    long questionId;
    private AnswerSubmitViewModel answerRepo = new AnswerSubmitViewModel();
    private Question question;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (questionId <= 0) {
            finish();
            return;
        }
        loadQuestion();
    }

    private void loadQuestion() {
        // fetchQuestionDetail runs on the IO scheduler and the result is delivered on the main
        // thread, because the callbacks touch views and finish the activity.
        ApiHelper.fromSupplier(this::fetchQuestionDetail)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object e) {
                        onDetail((QuestionDetail) e);
                    }

                    // A null detail leaves the screen open with no pages initialized. Any status
                    // other than 1 shows a toast and closes the screen.
                    void onDetail(QuestionDetail questionDetail) {
                        super.onNext(questionDetail);
                        if (questionDetail != null) {
                            question = questionDetail.getQuestion();
                            if (question.getStatus() != 1) {
                                ToastUtils.showShort("该问题已解答或已过期");
                                finish();
                            } else {
                                initPages();
                            }
                        }
                    }

                    // Any failure while loading closes the screen after a toast.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("");
                        finish();
                    }
                });
    }

    /**
     * Sends questionId as a form parameter to the /qa/info web URL and parses the reply into a
     * QuestionDetail. The call returns its result directly, which is why loadQuestion subscribes
     * on the IO scheduler.
     */
    private QuestionDetail fetchQuestionDetail() throws Exception {
        ParamForm params = new ParamForm();
        params.addParam("questionId", questionId);
        return ApiHelper.sendRequest(
                HeraUrls.buildWebUrl("/qa/info"),
                params,
                QuestionDetail.class
        );
    }

    private void initPages() {
        // observeRepo must run before any submit, so that the progress, success and error LiveData
        // already have observers tied to this activity's lifecycle.
        observeRepo();

        titleBar.setRightText("");
        // The right-hand action of the title bar acts as the submit button and logs an event
        // before submitting.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                EventTracker.logEvent(30060034L);
                submitAnswer();
            }
        });
        questionPage.setQuestion(question);
        questionPage.setDelegate(this::onRejectQuestion);
        // The edit page only reports grid events. This delegate turns them into routed screens
        // with request code 1901 for picking and 1902 for viewing with the delete action;
        // onActivityResult handles their results.
        editPage.setDelegate(new AnswerEditPage.Delegate() {
            @Override
            public void onImagesPicked(List<Image> images) {
                EventTracker.logEvent(30060033L);
                RouteRequest request = new RouteRequest.RouteRequestBuilder()
                        .setUrl("/moment/images/pick")
                        .putParam("images", images)
                        .setRequestCode(1901)
                        .build();
                Router.getInstance().open(getSelf(), request);
            }

            @Override
            public void onImageDeleted(int index, List<Image> images) {
                RouteRequest request = new RouteRequest.RouteRequestBuilder()
                        .setUrl("/moment/images/view")
                        .putParam("initIndex", index)
                        .putParam("images", images)
                        .putParam("action", "delete")
                        .setRequestCode(1902)
                        .build();
                Router.getInstance().open(getSelf(), request);
            }
        });

        switchToQuestionPage();
    }

    /**
     * Opens the reject screen for this questionId with request code 5001; onActivityResult closes
     * this screen when that result is RESULT_OK.
     */
    private void onRejectQuestion(Question question) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/question/reject/" + questionId)
                .setRequestCode(5001)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    @OnClick(R.id.question_view)
    protected void switchToQuestionPage() {
        EventTracker.logEvent(30060032L);
        questionPage.setVisibility(View.VISIBLE);
        editPage.setVisibility(View.GONE);
        updateTabs();
        titleBar.setTitle("");
        titleBar.setRightTextOrImage(false);
    }

    @OnClick(R.id.input_view)
    protected void switchToAnswerPage() {
        EventTracker.logEvent(30060029L);
        questionPage.setVisibility(View.GONE);
        editPage.setVisibility(View.VISIBLE);
        updateTabs();
        inputView.setText("");
        titleBar.setTitle("");
        titleBar.setRightTextOrImage(true);
    }

    /**
     * Marks the question tab selected exactly when the question page is visible. The input tab's
     * text is recomputed from whether the answer is empty.
     */
    private void updateTabs() {
        questionView.setSelected(questionPage.getVisibility() == View.VISIBLE);
        inputView.setText(StringUtils2.isEmpty(editPage.getAnswer()) ? "" : "");
    }

    private void observeRepo() {
        // The activity is the lifecycle owner of these observers, so LiveData stops delivering to
        // them once it is destroyed.
        answerRepo.getSubmitResult().observe(this, this::onSubmitSuccess);
        answerRepo.getError().observe(this, this::onSubmitError);
        answerRepo.getProgressMessage().observe(this, this::onSubmitStatus);
    }

    private void onSubmitSuccess(Boolean result) {
        dialogManager.dismissProgress();
        ToastUtils.showShort("");
        finish();
    }

    private void onSubmitError(Throwable error) {
        dialogManager.dismissProgress();
        ToastUtils.showShort("");
    }

    /**
     * A null status dismisses the progress dialog; any other value shows the dialog with that
     * text.
     */
    private void onSubmitStatus(String status) {
        if (status == null) {
            dialogManager.dismissProgress();
        } else {
            dialogManager.showProgress(getSelf(), status);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. A confirmation dialog appears: its negative button
        // finishes the activity, while the positive button only logs an event and keeps the user
        // on the page.
        EventTracker.logEvent(30060030L);
        new AlertDialog.Builder(getSelf())
                .message("离开将丢失本页面内容")
                .negativeText("")
                .positiveText("")
                .dialogManager(getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        EventTracker.logEvent(30060031L);
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                })
                .build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the pick (1901) and view (1902) screens replace the whole image list with
        // the one stored in the extra keyed by Image's class name; a missing extra gives an empty
        // grid through setImages. A 1901 or 1902 result with null data falls through to the final
        // branch.
        if ((requestCode == 1901
                || requestCode == 1902)
                && data != null) {
            List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
            editPage.setImages(images);
        } else if (requestCode == 5001) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requires at least 5 characters: "abcd" (4) shows a toast and sends nothing, while "abcde"
     * passes. The progress dialog is shown right after the submit starts, and later status updates
     * arrive through onSubmitStatus.
     */
    private void submitAnswer() {
        String answer = editPage.getAnswer();
        if (StringUtils2.isEmpty(answer) || answer.length() < 5) {
            ToastUtils.showShort("内容不能少于5个字");
            return;
        }
        AnswerRequest request = new AnswerRequest();
        request.setText(answer);
        request.setQuestionId(questionId);
        answerRepo.submit(request, editPage.getImages());
        dialogManager.showProgress(getSelf(), "");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_question_answer_activity;
    }
}
