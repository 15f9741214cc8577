/*
 * Browses the questions of one exam paper. The ids come from the paper's answer sheet, which is
 * fetched and widened to a list of longs. The data source is overridden so solutions are loaded
 * through the common solution-details API for this course. After the base views are built, a
 * download button is shown for some courses, and it starts a PDF download of the paper's
 * questions.
 */
package com.vallenix.android.gwy.question.browse;

import android.view.View;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.gwy.question.Api;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerProvider;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import io.reactivex.ObservableSource;
import unnamed.PdfDownloader;
import unnamed.SolutionRepository;
import unnamed.SubjectFilter2;
import unnamed.ViewUtils;

public class PaperSolutionActivity extends BaseBrowseActivity {

    @PathVariable
    String tiCourse;

    @PathVariable
    long paperId;

    @RequestParam
    String title;

    @Override
    protected Observable<List<Long>> fetchQuestionIds() {
        return ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tiCourse), Api.class)
                .paperSheet(paperId)
                .flatMap(sheet -> toQuestionIdList(sheet));
    }

    /**
     * Widens each int id from the sheet to long, keeping the sheet's order.
     */
    private static ObservableSource toQuestionIdList(Sheet sheet) throws Exception {
        List<Long> questionIds = new ArrayList<>();
        for (int id : sheet.getQuestionIds()) {
            questionIds.add((long) id);
        }
        return Observable.just(questionIds);
    }

    @Override
    protected AnswerProvider createDataSource() {
        SolutionRepository repository = new SolutionRepository();
        repository.setApiPrefix(tiCourse);
        repository.setKeys(questionIds);
        // Solutions for these ids are requested through fetchSolutions instead of the repository's
        // default loading.
        repository.setSolutionSource(this::fetchSolutions);
        return repository;
    }

    private Observable fetchSolutions(List<Long> questionIds) {
        return com.vallenix.android.question.common.Api.getSolutionDetails(tiCourse, questionIds);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run after super.initViews. The base onCreate hid this button, and here it is shown
        // again only for courses that isInSolutionListAlt accepts.
        ViewUtils.setVisible(barDownloadView, SubjectFilter2.isInSolutionListAlt(tiCourse));
        barDownloadView.setOnClickListener(v -> onDownloadClick(v));
    }

    private void onDownloadClick(View v) {
        PdfDownloader.download(this, PdfInfo.PaperPdfInfo.createPaperQuestionInfo(tiCourse, paperId, title));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected String getStatKey() {
        // Example: paperId 7 gives "paper_7", so each paper keeps its own saved page.
        return String.format("paper_%s", paperId);
    }

    @Override
    public String getTag() {
        return tiCourse;
    }
}
