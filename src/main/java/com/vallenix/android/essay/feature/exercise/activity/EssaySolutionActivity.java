/*
 * Shows a paper's solution read-only, with a material tab and a question tab. `onCreate` rejects a
 * non-positive `paperId`, wires the buttons and starts loading. Loading fetches the
 * `PaperSolution` on an IO scheduler and hands it, on the main thread, to the material page and,
 * as a flattened sub-question list, to the question page. The loaded solution is kept in
 * `paperSolution`, which `downloadPdf` needs before it does anything. The two tabs are switched by
 * toggling page visibility and the activated state of their labels.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.feature.exercise.ui.EssaySolutionQuestionPage;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.ui.shenlun.font.ShenlunAdjustFontSizeFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.EssayExerciseApi;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.PdfDownloader;
import unnamed.SubQuestionFlattener;
import unnamed.UiHelper;
import unnamed.UserSession;

public class EssaySolutionActivity extends BaseActivity {

    /**
     * Supplied through the request; it must be positive, otherwise `onCreate` finishes the
     * activity.
     */
    @RequestParam
    protected long paperId;
    /**
     * Defaults to "shenlun" when the request does not supply it, and is passed to both the
     * solution fetch and the PDF info.
     */
    @PathVariable
    @RequestParam
    protected String tiCourse = "shenlun";

    @BindView(R.id.back_view)
    ImageView backView;
    @BindView(R.id.download_view)
    ImageView downloadView;
    @BindView(R.id.more_view)
    ImageView moreView;
    @BindView(R.id.material_view)
    TextView materialView;
    @BindView(R.id.question_view)
    TextView questionView;
    @BindView(R.id.essay_material_page)
    protected EssayExerciseMaterialPage essayMaterialPage;
    @BindView(R.id.essay_question_page)
    EssaySolutionQuestionPage essayQuestionPage;

    /**
     * Stays null until the fetch succeeds; `downloadPdf` returns early while it is null.
     */
    private PaperSolution paperSolution;

    @Override
    public int getLayoutResId() {
        return R.layout.essay_solution_activity;
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A zero or negative id is refused; the `return` keeps listeners and loading from running
        // on an activity that is finishing.
        if (paperId <= 0) {
            UiHelper.showToast("非法调用");
            finish();
            return;
        }

        initListeners();

        loadSolution();
    }

    /**
     * Each listener performs its action first and then reports the click to the analytics helper.
     */
    protected void initListeners() {
        backView.setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        downloadView.setOnClickListener(v -> {
            downloadPdf();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        moreView.setOnClickListener(v -> {
            openFontSizeSettings();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        materialView.setOnClickListener(v -> {
            showMaterialTab();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        questionView.setOnClickListener(v -> {
            showQuestionTab();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Starts on the material tab, so exactly one page is visible before any data arrives.
        showMaterialTab();
    }

    private void loadSolution() {
        // The loading dialog is dismissed in both `onNext` and `onError`, so it never outlives the
        // request.
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        // The fetch runs off the main thread, and results are observed on the main thread because
        // the callbacks touch views.
        ApiHelper
                .fromSupplier(this::fetchPaperSolution)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<PaperSolution>() {
                    @Override
                    public void onNext(PaperSolution data) {
                        super.onNext(data);

                        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);

                        // Stored before display so the download button works from this point on.
                        paperSolution = data;
                        showSolution(paperSolution);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // On failure there is nothing to show, so the dialog closes, a load-failed
                        // toast appears and the activity ends.
                        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                        UiHelper.showToast(getString(R.string.tip_load_failed_server_error));
                        finish();
                    }
                });
    }

    private PaperSolution fetchPaperSolution() throws Exception {
        return EssayExerciseApi.fetchPaperSolution(tiCourse, paperId);
    }

    /**
     * The material page takes the whole solution, while the question page gets the solution's
     * questions flattened into sub-questions.
     */
    protected void showSolution(PaperSolution solution) {
        essayMaterialPage.setSolution(solution);
        essayQuestionPage.setQuestions(SubQuestionFlattener.flattenSubQuestions(solution.getQuestions()));
    }

    private void openFontSizeSettings() {
        Bundle bundle = new Bundle();
        // This argument is passed to the font-size dialog along with the request to show it.
        bundle.putString("statistics_type", "历史试卷");
        lifecycleDelegate.showDialogWithArgs(ShenlunAdjustFontSizeFragment.class, bundle);
    }

    private void downloadPdf() {
        // Guests are sent to login before the null check, so they are prompted even when the
        // solution has not loaded yet.
        if (UserSession.getInstance().isGuest()) {
            AccountManager.toLogin(getActivity(), false);
            return;
        }
        if (paperSolution == null) {
            return;
        }
        PdfDownloader.download(this,
                PdfInfo.PaperPdfInfo.createPaperQuestionInfo(tiCourse, paperId, paperSolution.getName()));
    }

    /**
     * The two tab methods are mirror images: one page is visible and the other gone, and only the
     * matching label is activated.
     */
    public void showMaterialTab() {
        essayMaterialPage.setVisibility(View.VISIBLE);
        essayQuestionPage.setVisibility(View.GONE);

        materialView.setActivated(true);
        questionView.setActivated(false);

    }

    public void showQuestionTab() {
        essayMaterialPage.setVisibility(View.GONE);
        essayQuestionPage.setVisibility(View.VISIBLE);

        materialView.setActivated(false);
        questionView.setActivated(true);
    }
}
