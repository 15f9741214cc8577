/*
 * Shows the analysis of a jam's subjective manual report on the inherited essay jam analysis
 * screen. The report card is fetched from the jam-analysis API by course, jam and exercise. The
 * paper solution comes from the parent when the course is shenlun and otherwise from the
 * prime-manual paper endpoint, using the routed paperId. The PDF download builds its info from the
 * loaded jam and the global data version.
 */
package com.vallenix.android.gwy.mkjxk.report.subjective;

import com.vallenix.android.essay.feature.jam.activity.EssayJamAnalysisActivity;
import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.gwy.mkjxk.ApiTiKuJamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.SubjectiveManualReport;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.ExerciseReportOpener;
import unnamed.MkdsSolutionPdfInfo;
import unnamed.PdfDownloader;
import io.reactivex.Observable;

public class ReportDetailJamActivity extends EssayJamAnalysisActivity {

    /**
     * This paper id comes from the routed request and is read only on the non-shenlun branch of
     * requestJamPaperSolution.
     */
    @RequestParam
    private long paperId;

    @Override
    public Observable<ShenlunExerciseReport> loadCard(long jamId) {
        // The long jamId is narrowed to int for the API, so an id above Integer.MAX_VALUE would
        // wrap.
        return ApiTiKuJamAnalysis.create()
                .subjectiveManualReport(tiCourse, (int) jamId, exerciseId)
                .map(ReportDetailJamActivity::convertReport);
    }

    @Override
    public Observable<PaperSolution> requestJamPaperSolution(long jamId, long paperId) {
        // tiCourse must be non-null here, since equals is called on it.
        if (tiCourse.equals("shenlun")) {
            return super.requestJamPaperSolution(jamId, paperId);
        } else {
            // This branch uses this.paperId, the routed value, and not the method's paperId
            // argument. The jamId argument is not used on this path.
            return ApiTiKuJamAnalysis.create()
                    .getPrimeManualPaper(tiCourse, this.paperId);
        }
    }

    private static ShenlunExerciseReport convertReport(SubjectiveManualReport report) throws Exception {
        return report;
    }

    @Override
    public void showAnalysisPage(long exerciseId, boolean sandbox, List<ShenlunQuestion> questionList) {
        // This casts exerciseReport to PrimeManualExerciseReport, so it needs a report of that
        // type to be loaded, or a ClassCastException is thrown.
        ExerciseReportOpener.showAnalysisReport(
                essayQuestionPage, (PrimeManualExerciseReport) exerciseReport,
                exerciseId, sandbox,
                exercise,
                questionList
        );
    }

    @Override
    public boolean isCorrectionAllowed() {
        return true;
    }

    @Override
    public void downloadPdf() {
        // Both the loaded jam and globalVersion are needed. The PDF info carries the jam's id and
        // subject, the data version and a fixed 0 argument.
        if (jam == null || globalVersion == null) {
            return;
        }
        PdfDownloader.download(
                this,
                MkdsSolutionPdfInfo.create(tiCourse, jam.getId(), 0, globalVersion.dataVersion, jam.getSubject())
        );
    }
}
