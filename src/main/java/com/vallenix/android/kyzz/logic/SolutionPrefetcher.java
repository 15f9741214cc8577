/*
 * Supplies a solution screen's questions with their solutions to the Prefetcher base by id. Local
 * loads read the solution table, and remote loads fetch from the server and write each fetched
 * batch back into that table. Both paths use one key of quiz, course and the exercise id chosen in
 * the constructor, so a fetched batch lands where local loads look.
 */
package com.vallenix.android.kyzz.logic;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.api.ListSolutionApi;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.storage.SolutionTable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.List;

/**
 * The questions of a solution screen with their solutions. A solution independent of the exercise
 * is kept and asked for without it.
 */
public class SolutionPrefetcher extends Prefetcher<QuestionWithSolution> {

    private final int quizId;
    private final int courseId;
    private final int exerciseId;

    public SolutionPrefetcher(FbActivity activity, int quizId, int courseId, int exerciseId,
                              boolean independentWithExercise, int[] ids, QuestionWithSolution[] items) {
        super(activity, ids, items);
        this.quizId = quizId;
        this.courseId = courseId;
        // With an exercise-independent solution, the table's default exercise id stands in for
        // this exercise's, both in the table key and in the remote request.
        this.exerciseId = independentWithExercise ? SolutionTable.DEFAULT_EXERCISE_ID : exerciseId;
    }

    @Override
    protected QuestionWithSolution[] loadLocal(int[] ids) {
        return DataSource.getInstance().getDbStore().getSolutionTable().get(quizId, courseId, exerciseId, ids);
    }

    @Override
    protected List<QuestionWithSolution> loadRemote(int[] ids) throws ApiException, RequestAbortedException {
        // Unlike the question request, this one also carries the exercise id, which may be the
        // default one. A thrown exception skips the table write.
        List<QuestionWithSolution> solutions = new ListSolutionApi(courseId, exerciseId, ids).syncCall(null);
        DataSource.getInstance().getDbStore().getSolutionTable()
                .set(quizId, courseId, exerciseId, solutions.toArray(new QuestionWithSolution[0]));
        return solutions;
    }
}
