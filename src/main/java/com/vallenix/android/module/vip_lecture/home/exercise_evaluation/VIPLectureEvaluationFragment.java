/*
 * Loads and shows a lecture's evaluation as a column of subject views. It observes the lecture
 * held by the activity-scoped VipLectureViewModel, and each non-null lecture triggers a fetch of
 * the evaluation by lecture id; the response rebuilds the container with one module view per
 * subject. Tapping a module opens the evaluation exercise unless the module's status is 1, and a
 * result for request code 1 reloads the evaluation for the last lecture seen.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.data.VIPLecture;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

import unnamed.DensityUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.VipLectureEvaluationRouter;
import androidx.lifecycle.ViewModelProviders;
import unnamed.VipLectureViewModel;

public class VIPLectureEvaluationFragment extends FbFragment {
    @BindView(R.id.welcome)
    TextView welcomeView;
    @BindView(R.id.modules_container)
    LinearLayout modulesContainer;

    private VipLectureViewModel viewModel;
    /**
     * Zero until the first non-null lecture arrives. onActivityResult treats a positive value as
     * proof that a lecture has been seen, and module taps send the latest id.
     */
    private long lectureId;


    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_lecture_evaluation_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping the view model to the activity lets this fragment share the lecture with
        // everything else using that activity's VipLectureViewModel.
        viewModel = ViewModelProviders.of(getFbActivity()).get(VipLectureViewModel.class);
        viewModel.getLecture().observe(this, lecture -> VIPLectureEvaluationFragment.this.onLectureChanged(lecture));
    }

    private void onLectureChanged(VIPLecture lecture) {
        // A null lecture is ignored and the previous lectureId is kept; every non-null change,
        // even one with the same id, triggers a new fetch.
        if (lecture != null) {
            lectureId = lecture.getId();
            loadEvaluation(lectureId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Skips the reload while lectureId is still 0, because no lecture has arrived yet.
            if (lectureId > 0) {
                loadEvaluation(lectureId);
            }
        }
    }

    private void loadEvaluation(long vipLectureId) {
        VIPLectureKeApis.getInstance().getEvaluationDetail(vipLectureId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new RspObserver<VIPLectureEvaluation>(VIPLectureEvaluationFragment.this) {
                    @Override
                    public void onRspSuccess(VIPLectureEvaluation vipLectureEvaluation) {
                        showEvaluation(vipLectureEvaluation);
                    }

                    // These overrides only delegate to the base observer, so showEvaluation does
                    // not run and the current views stay as they are.
                    @Override
                    public void onRspResult(BaseRsp rsp) {
                        super.onRspResult(rsp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void showEvaluation(VIPLectureEvaluation vipLectureEvaluation) {
        welcomeView.setText(vipLectureEvaluation.getWelcomeWords());
        // Clearing first keeps a reload from stacking a second set of subject views under the
        // first.
        modulesContainer.removeAllViews();
        for (int i = 0; i < vipLectureEvaluation.getSubjectEvaluations().size(); i++) {
            VIPLectureEvaluation.SubjectEvaluation subjectEvaluation = vipLectureEvaluation.getSubjectEvaluations().get(i);
            VIPLectureEvaluationModuleView module = new VIPLectureEvaluationModuleView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtils.dpToPx(10.0F);
            layoutParams.leftMargin = DensityUtils.dpToPx(12.0F);
            layoutParams.rightMargin = DensityUtils.dpToPx(12.0F);
            module.setLayoutParams(layoutParams);
            // Positions are 1-based, so the third subject, at i = 2, is bound with 3. The lambda
            // captures this evaluation and subject so that their ids reach the router along with
            // the tapped module.
            module.bindData(subjectEvaluation, i + 1, moduleData -> onModuleClicked(vipLectureEvaluation, subjectEvaluation, moduleData));
            modulesContainer.addView(module);
        }
    }

    private void onModuleClicked(VIPLectureEvaluation evaluation,
                                 VIPLectureEvaluation.SubjectEvaluation subjectEvaluation,
                                 VIPLectureEvaluation.Module module) {
        if (module.getStatus() == 1) {
            return;
        }
        // The lecture id comes from the lectureId field because VIPLectureEvaluation carries no
        // lecture id of its own.
        VipLectureEvaluationRouter.openEvaluationExercise(getContext(), lectureId, evaluation.getEvaluationId(), subjectEvaluation.getSubjectEvaluationId(), module);
    }
}
