/*
 * Runs the student's correction screen for one exercise. It requests the exercise detail from the
 * service selected by kePrefix and builds one StudentCorrectionFragment per question. It also
 * drives the comment button on the right of the title bar. The button's label, colour and click
 * action come from the exercise's comment flags when the exercise is shown, and switch to the
 * commented state when the evaluate screen returns RESULT_OK for request code 100. When the screen
 * is destroyed, UploadManager's entries for the exercise are deleted.
 */
package com.vallenix.android.module.interview_qa.student.correction;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.base.CorrectionBaseActivity;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UploadManager;

public class StudentCorrectionActivity extends CorrectionBaseActivity {

    /**
     * Filled from the route path. It selects the service base URL for the detail request, forms
     * the evaluate route, and is passed to every question fragment.
     */
    @PathVariable
    protected String kePrefix;
    /**
     * Filled from the route's request parameters and passed to each fragment as its course-set
     * prefix.
     */
    @RequestParam
    protected String tiCourseSetPrefix;

    @Override
    public FbFragment createQuestionFragment(ExerciseDetail exerciseDetail, int questionIndex) {
        // Delegates to createCorrectionFragment, so overriding that one method changes the
        // fragment used for every question.
        return createCorrectionFragment(exerciseDetail, questionIndex);
    }

    @Override
    public void showExercise(ExerciseDetail exerciseDetail) {
        super.showExercise(exerciseDetail);
        // Runs after the base class has shown the exercise, so the title bar follows the flags of
        // the detail that was just loaded.
        updateCommentButton(exerciseDetail.isCanUserComment(), exerciseDetail.isHasUserComment());
    }

    protected StudentCorrectionFragment createCorrectionFragment(ExerciseDetail exercise, int questionIndex) {

        return StudentCorrectionFragment.newInstance(kePrefix, tiCourseSetPrefix, exercise, questionIndex);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.interview_qa_simulate);
    }

    @Override
    public Observable<BaseRsp<ExerciseDetail>> createExerciseDetailRequest() {
        // The base URL is derived from kePrefix, so the detail is fetched from the service for
        // that prefix. exerciseId is a field inherited from the base activity.
        return ApiServiceFactory.getInstance().createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix),
                InterviewQAStudentApis.class)
                .exerciseDetail(exerciseId);
    }

    /**
     * There are three states. Already commented shows the done label in blue and opens the
     * evaluate screen with hasUserComment true. Allowed but not yet commented shows the plain
     * label in blue and opens it with false. Neither flag set shows grey, and clicks do nothing.
     */
    private void updateCommentButton(boolean canComment, boolean hasComment) {

        titleBar.setRightText(hasComment ? "已评价" : "评价");
        titleBar.setRightTextColor(!canComment && !hasComment ? R.color.interview_qa_time_gray : R.color.fb_blue);
        // The listener captures the flags passed to this call, so each call installs a fresh
        // listener and the click action stays in line with the label.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                if (!canComment && !hasComment) {
                    return;
                }
                // Request code 100 links this launch to the check in onActivityResult.
                Router.getInstance().open(StudentCorrectionActivity.this.getActivity(),
                        new RouteRequest.Builder()
                                .setUrl(String.format("/%s/interview/qa/evaluate",
                                        StudentCorrectionActivity.this.kePrefix))
                                .setRequestCode(100)
                                .putParam("exerciseId", exerciseId)
                                .putParam("hasUserComment", hasComment)
                                .build());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A successful return means the user has now commented. The button therefore shows the
            // commented state, which stays clickable.
            updateCommentButton(false, true);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the upload entries that StudentCorrectionFragment.getVideoUrl reads to find local
        // recordings for this exercise.
        UploadManager.getInstance().deleteUploads(exerciseId);
        super.onDestroy();
    }
}
