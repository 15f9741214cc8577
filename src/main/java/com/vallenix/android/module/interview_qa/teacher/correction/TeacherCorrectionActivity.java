/*
 * Teacher grading screen built on CorrectionBaseActivity. It loads the exercise through
 * correctionDetail and creates one TeacherCorrectionFragment per question. It then collects each
 * question's correction state from the fragments through CorrectionStateListener. The submit
 * action in the title bar starts disabled when the detail arrives and is enabled only once every
 * question id has reported satisfied. Tapping it publishes the correction, and a true response
 * sets RESULT_OK and finishes. The title and submit label depend on the exercise status.
 */
package com.vallenix.android.module.interview_qa.teacher.correction;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.base.CorrectionBaseActivity;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.data.UserQuestion;
import com.vallenix.android.module.interview_qa.teacher.InterviewQATeacherApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiServiceFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.Observable;

public class TeacherCorrectionActivity extends CorrectionBaseActivity implements
        TeacherCorrectionFragment.CorrectionStateListener {
    /**
     * key 试题ID
     * value 是否批改过
     */
    private HashMap<Integer, Boolean> correctionResults = new HashMap<>();

    /**
     * Question ids in the order of the exercise, filled by setExerciseDetail;
     * onCorrectionStateChanged checks every one of them against correctionResults.
     */
    private List<Integer> questionIds = new ArrayList<>();

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public FbFragment createQuestionFragment(ExerciseDetail detail, int questionOrder) {
        return createQuestionFragment2(detail, questionOrder);
    }

    /**
     * The last-question flag is true for the final index; for example, with three questions, order
     * 2 gives true and orders 0 and 1 give false.
     */
    protected TeacherCorrectionFragment createQuestionFragment2(ExerciseDetail detail, int questionOrder) {
        return TeacherCorrectionFragment.newInstance(detail.getStatus(), exerciseId, detail.getInnerScore(),
                questionOrder >= detail.getUserInterviewQuestions().size() - 1,
                detail.getQATeacher(), detail.getUserInterviewQuestions().get(questionOrder));
    }

    @Override
    public void showExercise(ExerciseDetail exerciseDetail) {
        super.showExercise(exerciseDetail);
        setTitleByStatus(exerciseDetail.getStatus());
    }

    @Override
    public void setExerciseDetail(ExerciseDetail exerciseDetail) {
        super.setExerciseDetail(exerciseDetail);
        for (UserQuestion userQuestion : exerciseDetail.getUserInterviewQuestions()) {
            questionIds.add(userQuestion.getQuestionId());
        }
        setSubmitTitle(exerciseDetail.getStatus());
        updateSubmitButton(false);
    }

    private void setTitleByStatus(int status) {
        int title;
        // Status 4 shows the view-correction title; every other status shows the to-be-corrected
        // title.
        if (status == 4) {
            title = R.string.interview_qa_view_correction;
        } else {
            title = R.string.interview_qa_homework_to_be_correct;
        }
        titleBar.setTitleRes(title);
    }

    /**
     * Only status 3 sets the submit label; other statuses leave the right text as it was.
     */
    private void setSubmitTitle(int status) {
        switch (status) {
            case 3:
                titleBar.setRightText("提交批改");
                break;
            default:
                break;
        }
    }

    /**
     * The click listener is installed only when enabling; disabling relies on
     * setRightEnabled(false) and the gray color.
     */
    private void updateSubmitButton(boolean enable) {
        titleBar.setRightEnabled(enable);
        titleBar.setRightTextColor(enable ? R.color.fb_blue : R.color.fb_gray);
        if (enable) {
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    loadExerciseDetail();
                }
            });
        }
    }

    /**
     * Publishes the correction for exerciseId, showing a loading dialog that disposeSubscription
     * later dismisses.
     */
    private void loadExerciseDetail() {
        lifecycleDelegate.show(BaseActivity.LoadingDataDialog.class);
        ApiServiceFactory.getInstance()
                .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                .publishCorrection(exerciseId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> boolBaseRsp) {
                        // True data toasts success and closes with RESULT_OK; false or null data
                        // toasts failure and keeps the screen open.
                        ToastUtils.showShort(getResources().getString(Boolean.TRUE.equals(boolBaseRsp.getData()) ? R.string.save_succ : R.string.save_fail));
                        if (Boolean.TRUE.equals(boolBaseRsp.getData())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.showShort(getResources().getString(R.string.save_fail));
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        lifecycleDelegate.dismiss(BaseActivity.LoadingDataDialog.class);
                    }
                });
    }

    /**
     * Supplies the request the base class uses to load the exercise detail for exerciseId.
     */
    @Override
    public Observable<BaseRsp<ExerciseDetail>> createExerciseDetailRequest() {
        return ApiServiceFactory.getInstance()
                .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                .correctionDetail(exerciseId);
    }

    /**
     * Example with questionIds [11, 12]: reporting (11, true) leaves 12 missing, so submit stays
     * disabled; then (12, true) enables it; a later (11, false) disables it again. Ids outside
     * questionIds are stored but never checked. With no questions the loop is skipped and submit
     * is enabled.
     */
    @Override
    public void onCorrectionStateChanged(int questionId, boolean correctionSatisfied) {
        correctionResults.put(questionId, correctionSatisfied);
        for (Integer qId : questionIds) {
            // containsKey is tested first so that get never returns null for the Boolean unboxing.
            if (!correctionResults.containsKey(qId) || !correctionResults.get(qId)) {
                updateSubmitButton(false);
                return;
            }
        }
        updateSubmitButton(true);
    }
}
