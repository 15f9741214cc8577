/*
 * Browses homework questions. The router fills in the course tag and exercise id, and
 * fetchQuestionIds loads the title and question ids from the homework API for the base browse
 * screen.
 */
package com.vallenix.android.module.jingpinban.homework;

import android.app.Activity;

import com.vallenix.android.gwy.question.browse.BaseBrowseActivity;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;

import io.reactivex.Observable;

public class HomeworkBrowseActivity extends BaseBrowseActivity {

    @PathVariable
    String tiCourse;
    @PathVariable
    long userExerciseId;

    /**
     * Stays null until the response is mapped, so getTitleText returns null before then.
     */
    private String title;

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public String getStatKey() {
        // Exercise 123 gives the key jingpinban_homework123.
        return "jingpinban_homework" + userExerciseId;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    public Observable<List<Long>> fetchQuestionIds() {
        return JPBKeApi.getApi().getHomeworkQuestionInfo(userExerciseId).map(rsp -> {
            // The result is marked OK as soon as the response is mapped, before the ids are
            // returned.
            setResult(Activity.RESULT_OK);
            title = rsp.getData().getTitle();
            return rsp.getData().getExtraInfo().getQuestionIds();
        });
    }
}
