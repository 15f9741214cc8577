/*
 * Browses the questions of one keypoint, fetching their ids from the "giants" endpoint of a
 * service built with tiCourse as its URL prefix. The stat key is "keypoint_" plus the id, so each
 * keypoint remembers its last viewed page.
 */
package com.vallenix.android.gwy.question.browse;

import com.vallenix.android.gwy.question.Api;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public class KeypointSolutionActivity extends BaseBrowseActivity {

    @PathVariable
    String tiCourse;

    @PathVariable
    long keypointId;

    @RequestParam
    String title;

    @Override
    protected Observable<List<Long>> fetchQuestionIds() {
        return ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tiCourse), Api.class)
                .keypointQuestionIds(keypointId);
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected String getStatKey() {
        return "keypoint_" + keypointId;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }
}
