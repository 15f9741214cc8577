/*
 * Shows solutions reached from search. A positive materialId loads every question of that
 * material, in the order the server returns its solutions; otherwise the list is just the single
 * questionId. It has no title and no stat key. The page-seek button is hidden because this screen
 * does not offer page seeking.
 */
package com.vallenix.android.gwy.question.browse;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public class SearchSolutionActivity extends BaseBrowseActivity {

    @PathVariable
    String tiCourse;

    @RequestParam
    long questionId;

    @RequestParam
    long materialId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already either built the views or started loading
        // the ids.
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected Observable<List<Long>> fetchQuestionIds() {
        // Zero or a negative materialId falls back to a one-item list holding questionId.
        if (materialId > 0) {
            return ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tiCourse), Api.class)
                    .solutionMaterial(materialId)
                    .map(solutions -> extractQuestionIds(solutions));
        } else {
            List<Long> ids = new ArrayList<>();
            ids.add(questionId);
            return Observable.just(ids);
        }
    }

    private static List extractQuestionIds(List<Solution> solutions) throws Exception {
        List<Long> questionIds = new ArrayList<>();
        List<Solution> tempSolutions = solutions;
        for (Solution solution : tempSolutions) {
            questionIds.add(solution.id);
        }
        return questionIds;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected String getStatKey() {
        // With no stat key, the base class's position restore is skipped.
        return null;
    }
}
