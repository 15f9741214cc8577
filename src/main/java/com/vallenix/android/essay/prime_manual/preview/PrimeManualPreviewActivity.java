/*
 * Previews one essay question set on two tabs, a material page and a question page, and lets the
 * user select it for a lecture. onCreate wires the clicks, then requestSolution fetches a whole
 * paper or a single question by tiCourse and contentId. On success both pages get the solution and
 * the select button appears; with no materials only the question tab remains. Selecting sends
 * lectureId, contentId and questionType, and a true reply opens the course's prime manual home.
 * showMaterial and showQuestion keep one page visible and its tab activated.
 */
package com.vallenix.android.essay.prime_manual.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseQuestionPage;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.module.prime_manual.api.PrimeManualKeApi;
import com.vallenix.android.module.prime_manual.api.PrimeManualTikuApis;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import unnamed.CollectionUtils2;
import unnamed.RouteRequest;
import unnamed.Router;

public class PrimeManualPreviewActivity extends BaseActivity {

    /**
     * tiCourse and lectureId are path variables; contentId and questionType are request
     * parameters, and questionType keeps -1 unless a value is supplied.
     */
    @PathVariable
    String tiCourse;

    @PathVariable
    long lectureId;

    @RequestParam
    long contentId;

    @RequestParam
    int questionType = -1;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.select)
    TextView select;

    @BindView(R.id.essay_material_page)
    EssayExerciseMaterialPage essayMaterialPage;
    @BindView(R.id.essay_question_page)
    EssayExerciseQuestionPage essayQuestionPage;

    @BindView(R.id.material_view)
    TextView materialView;
    @BindView(R.id.question_view)
    TextView questionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back.setOnClickListener(v -> onBackClicked(v));
        materialView.setOnClickListener(v -> onMaterialClicked(v));
        questionView.setOnClickListener(v -> onQuestionClicked(v));


        select.setOnClickListener(v -> onSelectClicked(v));

        // The select button becomes visible only after data arrives; on error it is made
        // INVISIBLE, which keeps its space in the layout.
        ApiObserverNew<PaperSolution> observerNew = new ApiObserverNew<PaperSolution>() {
            @Override
            public void onData(PaperSolution paperSolution) {
                essayMaterialPage.setSolution(paperSolution);
                essayQuestionPage.setQuestions(paperSolution.getQuestions());
                select.setVisibility(View.VISIBLE);
                if (CollectionUtils2.isEmpty(paperSolution.getMaterials())) {
                    // 没有材料页，只展示问题
                    essayMaterialPage.setVisibility(View.GONE);
                    materialView.setVisibility(View.GONE);
                    showQuestion();
                } else {
                    showMaterial();
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                select.setVisibility(View.INVISIBLE);
            }
        };
        requestSolution().subscribe(observerNew);
    }

    private void onBackClicked(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMaterialClicked(View v) {
        showMaterial();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onQuestionClicked(View v) {
        showQuestion();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSelectClicked(View v) {
        // The progress dialog is dismissed once the server answers, or on error.
        dialogManager.showProgress(getSelf(), "");
        PrimeManualKeApi.create().selectManualQuestion(lectureId, contentId, questionType).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> baseRsp) {
                dialogManager.dismissProgress();
                // Boolean.TRUE.equals treats a null or false payload as not selected, so the user
                // stays here with the dialog already dismissed.
                if (Boolean.TRUE.equals(baseRsp.getData())) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing home activity for this route
                    // if one is on the stack and closes the screens above it.
                    Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                            .setUrl(String.format("/%s/prime_manual/home", tiCourse))
                            .putParam("id", lectureId)
                            .putParam("refresh", true)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .build());
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                dialogManager.dismissProgress();
            }
        });
        // The click is tracked as soon as the request is sent, before any reply.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private Observable<PaperSolution> requestSolution() {
        // questionType 2 requests a whole paper; any other value, including the default -1,
        // requests one question.
        return questionType == 2 ?
                PrimeManualTikuApis.create().getPaper(tiCourse, contentId) :
                PrimeManualTikuApis.create().getQuestion(tiCourse, contentId);
    }

    /**
     * Each switch sets both pages and both tabs, so no state from the previous tab is left behind.
     */
    private void showMaterial() {
        essayMaterialPage.setVisibility(View.VISIBLE);
        materialView.setActivated(true);
        essayQuestionPage.setVisibility(View.GONE);
        questionView.setActivated(false);
    }

    private void showQuestion() {
        essayQuestionPage.setVisibility(View.VISIBLE);
        questionView.setActivated(true);
        essayMaterialPage.setVisibility(View.GONE);
        materialView.setActivated(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.essay_prime_preview_question_activity;
    }
}
