/*
 * Supplies a question screen's questions to the Prefetcher base by id. Local loads read the
 * question table, and remote loads fetch from the server and write each fetched batch back into
 * that table. Both paths key the table by the course id and the exercise id chosen in the
 * constructor, so a fetched batch is stored under the same key that local loads read.
 */
package com.vallenix.android.kyzz.logic;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.api.ListQuestionApi;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.storage.QuestionTable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.List;

/**
 * The questions of a question screen. A question independent of the exercise is kept without it.
 */
public class QuestionPrefetcher extends Prefetcher<Question> {

    private final int courseId;
    private final int exerciseId;

    public QuestionPrefetcher(FbActivity activity, int courseId, int exerciseId,
                              boolean independentWithExercise, int[] ids, Question[] items) {
        super(activity, ids, items);
        this.courseId = courseId;
        // For an exercise-independent question the table's default exercise id replaces this
        // exercise's, so the question is stored and looked up without the exercise.
        this.exerciseId = independentWithExercise ? QuestionTable.DEFAULT_EXERCISE_ID : exerciseId;
    }

    @Override
    protected Question[] loadLocal(int[] ids) {
        return DataSource.getInstance().getDbStore().getQuestionTable().get(courseId, exerciseId, ids);
    }

    @Override
    protected List<Question> loadRemote(int[] ids) throws ApiException, RequestAbortedException {
        // The request names only the course and the ids; the exercise id matters only to the local
        // table. A thrown exception skips the table write below.
        List<Question> questions = new ListQuestionApi(courseId, ids).syncCall(null);
        DataSource.getInstance().getDbStore().getQuestionTable()
                .set(courseId, exerciseId, questions.toArray(new Question[0]));
        return questions;
    }
}
