/*
 * Browses favorited questions whose ids arrive as a request-parameter string and are parsed
 * locally, so no network call is needed. The stat key includes keypointId, so each keypoint keeps
 * its own saved page, for example "favorite_5".
 */
package com.vallenix.android.gwy.question.browse;

import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import io.reactivex.Observable;
import unnamed.IdListUtils;

public class FavoriteSolutionActivity extends BaseBrowseActivity {

    @PathVariable
    String tiCourse;

    @RequestParam
    String questionIds;

    @RequestParam
    String title;

    @RequestParam
    long keypointId;

    @Override
    protected Observable<List<Long>> fetchQuestionIds() {
        return Observable.just(IdListUtils.parseIds(questionIds));
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected String getStatKey() {
        return "favorite_" + keypointId;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }
}
