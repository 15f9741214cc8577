/*
 * Shows the analysis of one subjective manual exercise report on the inherited prime-manual
 * analysis screen. The report is fetched from the jam-analysis API with the jam id fixed at zero.
 * The analysis page and the PDF download both draw on the course, exercise, report and
 * paper-solution fields the parent holds.
 */
package com.vallenix.android.gwy.mkjxk.report.subjective;

import com.vallenix.android.essay.prime_manual.analysis.PrimeManualAnalysisActivity;
import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.gwy.mkjxk.ApiTiKuJamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.SubjectiveManualReport;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;

import java.util.List;

import unnamed.ExerciseReportOpener;
import unnamed.PdfDownloader;
import unnamed.SolutionPdfInfo;
import unnamed.StringUtils2;
import io.reactivex.Observable;

public class ReportDetailExerciseActivity extends PrimeManualAnalysisActivity {

    @Override
    public Observable<PrimeManualExerciseReport> fetchPrimeManualReport() {
        // The jam id argument is fixed at 0, so the request is keyed only by course and
        // exerciseId.
        return ApiTiKuJamAnalysis.create()
                .subjectiveManualReport(tiCourse, 0, exerciseId)
                .map(ReportDetailExerciseActivity::convertReport);
    }

    @Override
    public void showAnalysisPage(long exerciseId, boolean sandbox, List<ShenlunQuestion> questionList) {
        // exerciseReport is cast to PrimeManualExerciseReport. If it holds any other type when
        // this runs, a ClassCastException is thrown.
        ExerciseReportOpener.showAnalysisReport(
                essayQuestionPage, (PrimeManualExerciseReport) exerciseReport,
                exerciseId, sandbox,
                exercise,
                questionList
        );
    }

    /**
     * This is an identity mapping. A SubjectiveManualReport is already a
     * PrimeManualExerciseReport, so returning it only widens the Observable's element type.
     */
    private static PrimeManualExerciseReport convertReport(SubjectiveManualReport report) throws Exception {
        return report;
    }

    @Override
    public boolean isCorrectionAllowed() {
        return true;
    }

    @Override
    public void downloadPdf() {
        // Nothing is downloaded until the paper solution and an exercise with a sheet are loaded.
        // Returning early keeps the calls below from dereferencing null.
        if (paperSolution == null || exercise == null || exercise.getSheet() == null) {
            return;
        }
        String sheetName = exercise.getSheet().getName();
        // A null or empty sheet name falls back to the paper solution's name as the name passed to
        // the PDF info.
        if (StringUtils2.isEmpty((CharSequence) sheetName)) {
            sheetName = paperSolution.getName();
        }
        PdfDownloader.download(
                this,
                SolutionPdfInfo.create(tiCourse, exerciseId, sheetName)
        );
    }
}
