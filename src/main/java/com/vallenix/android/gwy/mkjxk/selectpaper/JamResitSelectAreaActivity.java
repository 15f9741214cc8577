/*
 * Shows a fixed list of resit papers, received as a request parameter, in a three-column grid and
 * starts an exercise on the one the user picks. onCreate builds the start button first, then wires
 * an adapter whose callback records the chosen position and enables the button. A click with a
 * selection opens a confirm dialog. Confirming creates the exercise on the server, opens it by
 * tikuPrefix and tikuExerciseId, and finishes this screen.
 */
package com.vallenix.android.gwy.mkjxk.selectpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.gwy.mkjxk.data.JamResitPaper;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ReportRouter;

public class JamResitSelectAreaActivity extends BaseActivity {
    @RequestParam
    private List<JamResitPaper> resitPapers;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.action_container)
    ViewGroup actionContainer;

    private View startButton;
    /**
     * -1 until the grid reports a tap. Only non-negative positions are stored, so once set it
     * stays an index into resitPapers.
     */
    private int selectedIndex = -1;


    @Override
    public int getLayoutResId() {
        return R.layout.mkds_jam_resit_select_area_activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The button must exist before the adapter's callback can enable it.
        setupStartButton();
        // The adapter receives resitPapers itself, so the position it reports indexes straight
        // into that list. The callback returns null only because its result type is Void.
        JamResitSelectAreaAdapter adapter = new JamResitSelectAreaAdapter(resitPapers, i -> {
            if (i >= 0) {
                startButton.setEnabled(true);
                selectedIndex = i;
            }
            return null;
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    private void setupStartButton() {
        View view = LayoutInflater.from(this).inflate(R.layout.mkds_jam_resit_select_area_normal_view,
                actionContainer);
        startButton = view.findViewById(R.id.start_exercise);
        startButton.setEnabled(false);
        startButton.setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View view) {
        // Without a selection the click is only tracked.
        if (selectedIndex < 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message(getString(R.string.mkds_start_do_paper_tip))
                .negativeText(R.string.cancel)
                .positiveText(R.string.mkds_start_now)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The paper is read from selectedIndex when the user confirms, not when
                        // the dialog opens.
                        createExercise(resitPapers.get(selectedIndex).id);
                    }
                })
                .build()
                .show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void createExercise(int paperId) {
        // The progress dialog is dismissed on both success and error.
        getDialogManager().showProgress(this, "");
        ApiJamAnalysis.create().resitCreateExercise(paperId)
                .subscribe(new ApiObserverNew<BaseRsp<JamAnalysisLessonDetail.Exercise>>(this) {
                    @Override
                    public void onData(BaseRsp<JamAnalysisLessonDetail.Exercise> exerciseRsp) {
                        getDialogManager().dismissProgress();
                        // Opens the created exercise by its tikuPrefix and tikuExerciseId, then
                        // closes the selection screen.
                        ReportRouter.openExercise(JamResitSelectAreaActivity.this, exerciseRsp.getData().tikuPrefix,
                                exerciseRsp.getData().tikuExerciseId);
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
