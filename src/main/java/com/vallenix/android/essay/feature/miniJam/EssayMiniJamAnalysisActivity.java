/*
 * Loads the report for a mini-jam exercise by overriding fetchReport. It builds a parameter form
 * that always sends fullStatus 1, and it adds paramToken only when token is non-empty. It then
 * wraps a blocking request to the report URL for exerciseId in an Observable through
 * ApiHelper.fromSupplier.
 */
package com.vallenix.android.essay.feature.miniJam;

import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import unnamed.ApiHelper;
import unnamed.MiniJamUrls;
import io.reactivex.Observable;
import unnamed.ParamForm;
import unnamed.StringUtils;

public class EssayMiniJamAnalysisActivity extends EssayAnalysisActivity {
    @Override
    public Observable<ShenlunExerciseReport> fetchReport() {
        ParamForm apiParams = new ParamForm();
        apiParams.addParam("fullStatus", 1);
        if (!StringUtils.isEmpty(token)) {
            apiParams.addParam("paramToken", token);
        }
        return ApiHelper.fromSupplier(() -> requestReport(apiParams));
    }

    private ShenlunExerciseReport requestReport(ParamForm apiParams) throws Exception {
        return ApiHelper.sendRequest(MiniJamUrls.getReportUrl(exerciseId), apiParams, ShenlunExerciseReport.class, false);
    }
}
