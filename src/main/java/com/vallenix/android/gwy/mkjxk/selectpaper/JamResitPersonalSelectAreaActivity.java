/*
 * Lets the user pick one of their personal resit papers from a three-column grid. For the picked
 * paper they can download or open its PDF, or start an exercise on it. onCreate sets the title and
 * builds the action bar, then fetches the papers for jamAnalysisId, and only a non-empty list
 * fills the grid. A grid tap stores selectedIndex and rewires the download and view buttons for
 * that paper, and a download-success broadcast swaps download for view. Confirming the start
 * dialog creates the exercise, opens it and finishes this screen.
 */
package com.vallenix.android.gwy.mkjxk.selectpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.gwy.mkjxk.data.JamPersonalResitPaper;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExternalAppLauncher;
import unnamed.BroadcastRegistry;
import unnamed.ExercisePdfInfo;
import unnamed.FileUtils2;
import unnamed.PdfDownloader;
import unnamed.ReportRouter;

public class JamResitPersonalSelectAreaActivity extends BaseActivity {
    @RequestParam
    int jamExerciseType;

    @BindView(R.id.action_container)
    ViewGroup actionContainer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    private View startButton;
    private TextView downPaperButton;
    private TextView viewPaperButton;
    /**
     * -1 means nothing has been picked yet. It is only ever set from a non-negative grid position,
     * and the start click and the confirm dialog read it.
     */
    private int selectedIndex = -1;
    /**
     * Filled from the server response and null until then. updateActionButtons and the confirm
     * dialog index into it with the selected position.
     */
    private List<JamPersonalResitPaper> personalPapers;

    @PathVariable
    int jamAnalysisId;

    @Override
    public int getLayoutResId() {
        return R.layout.mkds_jam_resit_select_area_activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupTitleBar();
        // The action bar has to exist before any grid tap, because updateActionButtons writes to
        // its buttons. Building it here, before the request, keeps that order.
        initActionView();

        // The progress dialog is dismissed in both onData and handleError, so each outcome of the
        // request closes it.
        getDialogManager().showProgress(this, "");
        ApiJamAnalysis.create().personalResitPapers(jamAnalysisId)
                .subscribe(new ApiObserverNew<BaseRsp<List<JamPersonalResitPaper>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<JamPersonalResitPaper>> rsp) {
                        getDialogManager().dismissProgress();
                        personalPapers = rsp.getData();
                        // A null or empty list leaves the grid without an adapter, so nothing can
                        // be selected and the start button stays disabled.
                        if (personalPapers == null || personalPapers.size() == 0) {
                            return;
                        }
                        setupRecyclerView();
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                        getDialogManager().dismissProgress();
                    }
                });

    }

    private void setupRecyclerView() {
        // The adapter gets a copy in the same order, so a position it reports indexes straight
        // into personalPapers.
        List list = new ArrayList<>(personalPapers);
        JamResitSelectAreaAdapter adapter = new JamResitSelectAreaAdapter(list, this::onPaperSelected);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * This is the adapter's callback, and it returns null only because its result type is Void.
     * Negative positions are ignored, so once set, selectedIndex never drops back to -1.
     */
    private Void onPaperSelected(Integer spi) {
        if (spi >= 0) {
            selectedIndex = spi;
            updateActionButtons(spi);
        }
        return null;
    }

    private void updateActionButtons(Integer spi) {
        startButton.setEnabled(true);
        final JamPersonalResitPaper personalPaper = personalPapers.get(spi);
        // The local path is derived from the paper's tikuPrefix, sheetId and title. Whether that
        // file exists decides which button shows: if the PDF for the paper at index 2 is on disk,
        // download hides and view shows, otherwise download is enabled and shown.
        ExercisePdfInfo exercisePdfInfo = ExercisePdfInfo.create(personalPaper.tikuPrefix,
                personalPaper.sheetId, personalPaper.title);
        final String pdfPath = exercisePdfInfo.getLocalPath();
        // already downloaded: offer viewing instead of downloading
        if (FileUtils2.exists(pdfPath)) {
            downPaperButton.setVisibility(View.GONE);
            viewPaperButton.setVisibility(View.VISIBLE);
        } else {
            downPaperButton.setEnabled(true);
            downPaperButton.setVisibility(View.VISIBLE);
            viewPaperButton.setVisibility(View.GONE);
        }
        // Both listeners are replaced on every selection, so a click always acts on the paper
        // picked last.
        downPaperButton.setOnClickListener(v -> onDownloadPaperClick(exercisePdfInfo, v));
        viewPaperButton.setOnClickListener(v -> onViewPaperClick(pdfPath, v));
    }

    private void onDownloadPaperClick(ExercisePdfInfo exercisePdfInfo, View view) {
        PdfDownloader.download(this, exercisePdfInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewPaperClick(String pdfPath, View view) {
        ExternalAppLauncher.openPdfWithDefaultMessage(this, pdfPath);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static final String ACTION_DOWNLOAD_PAPER_PDF_SUCC = "action.download.paper.pdf.succ";

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Registers this screen for the download-success action so that onBroadcast runs when a
        // download finishes.
        return super.createBroadcastRegistry().addReceiver(ACTION_DOWNLOAD_PAPER_PDF_SUCC, this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        // This only swaps visibility. The view button's listener was already set by
        // updateActionButtons with the path of the paper selected at that time.
        if (ACTION_DOWNLOAD_PAPER_PDF_SUCC.equals(action)) {
            downPaperButton.setVisibility(View.GONE);
            viewPaperButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupTitleBar() {
            // Types 1 and 2 have their own titles. Any other value, including 3, falls back to the
            // generic exercise title.
            if (jamExerciseType == 1) {
                titleBar.setTitleRes(R.string.mkds_jam_vip);
            } else if (jamExerciseType == 2) {
                titleBar.setTitleRes(R.string.mkds_jam_resit);
            } else {
                titleBar.setTitleRes(R.string.mkds_exercise);
            }
    }

    private void initActionView() {
        // The layout is inflated straight into actionContainer, which is the view returned, so the
        // button lookups search the container.
        View view = LayoutInflater.from(this).inflate(R.layout.mkds_jam_resit_select_area_personal_view,
                actionContainer);
        startButton = view.findViewById(R.id.start_exercise);
        // Start and download stay disabled, and view stays hidden, until a paper is selected.
        startButton.setEnabled(false);
        startButton.setOnClickListener(this::onStartExerciseClick);

        downPaperButton = view.findViewById(R.id.down_paper);
        downPaperButton.setEnabled(false);
        downPaperButton.setVisibility(View.VISIBLE);
        viewPaperButton = view.findViewById(R.id.view_paper);
        viewPaperButton.setVisibility(View.GONE);
    }

    private void onStartExerciseClick(View view) {
        // A tap before any selection only records the click.
        if (selectedIndex < 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Type 3 gets its own tip text, and every other type uses the personal-paper tip.
        int message = jamExerciseType == 3 ? R.string.mkds_exercise_tip :
                R.string.mkds_personal_paper_tip;
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message(getString(message))
                .negativeText(R.string.cancel)
                .positiveText(R.string.mkds_start_now)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The paper id is looked up when the user confirms, using the current
                        // selectedIndex.
                        createExercise(jamAnalysisId, personalPapers.get(selectedIndex).id);
                    }
                })
                .create()
                .show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void createExercise(final int id, int paperId) {
        getDialogManager().showProgress(this, "");
        ApiJamAnalysis.create().personalResitCreateExercise(id, paperId)
                .subscribe(new ApiObserverNew<BaseRsp<JamAnalysisLessonDetail.JamExercise>>(this) {
                    @Override
                    public void onData(BaseRsp<JamAnalysisLessonDetail.JamExercise> exerciseRsp) {
                        getDialogManager().dismissProgress();
                        // The exercise opens with the analysis id and the returned exercise, and
                        // then this activity finishes so it does not stay underneath.
                        ReportRouter.openResitQuestion(getSelf(), id, exerciseRsp.getData());
                        finish();
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                        getDialogManager().dismissProgress();
                    }
                });
    }
}
