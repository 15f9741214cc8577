/*
 * Builds the solution list from QuestionIdWithAnswer entries, each of which holds a question id
 * and the user's answer to it. The load path and the prepare path both keep the list in a field
 * and turn it into ids in list order. getUserAnswer then reads the answer from the entry at the
 * same array index.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.kyzz.data.UserAnswer;

import java.util.List;

public abstract class BrowseAnswerSolutionActivity extends BrowseSolutionActivity {
    protected List<QuestionIdWithAnswer> questionIdWithAnswers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int[] loadData() throws RequestAbortedException, ApiException {
        // The list is kept in a field as a side effect, because getUserAnswer later reads answers
        // from it.
        questionIdWithAnswers = loadQuestionIdWithAnswersSync();
        return questionIdWithAnswerListToQuestionIds(questionIdWithAnswers);
    }

    @Override
    protected int[] prepareQuestionIds() {
        questionIdWithAnswers = prepareQuestionIdWithAnswers();
        return questionIdWithAnswerListToQuestionIds(questionIdWithAnswers);
    }

    /**
     * A null list stays null, while an empty list gives an empty array, which the base loader
     * treats as no questions. For example, entries with ids 7 and 9 become [7, 9].
     */
    private int[] questionIdWithAnswerListToQuestionIds(List<QuestionIdWithAnswer> questionIdWithAnswers) {
        int[] questionIds = null;
        if (questionIdWithAnswers == null) {
            return null;
        } else {
            questionIds = new int[questionIdWithAnswers.size()];
            for (int i = 0; i < questionIdWithAnswers.size(); i++) {
                questionIds[i] = questionIdWithAnswers.get(i).getQuestionId();
            }
        }
        return questionIds;
    }

    protected abstract void loadQuestionIdWithAnswersAsync();

    protected abstract List<QuestionIdWithAnswer> loadQuestionIdWithAnswersSync() throws RequestAbortedException, ApiException;

    protected abstract List<QuestionIdWithAnswer> prepareQuestionIdWithAnswers();


    @Override
    protected UserAnswer getUserAnswer(int questionArrayIndex) {
        // The entry is picked by array index, while the mapped question index is what gets passed
        // to that entry's getUserAnswer.
        int questionIndex = getQuestionIndex(questionArrayIndex);
        // Returns null when the list is not loaded or the array index lies beyond its end.
        return questionIdWithAnswers != null && questionArrayIndex < questionIdWithAnswers.size() ?
                questionIdWithAnswers.get(questionArrayIndex).getUserAnswer(questionIndex) :
                null;
    }
}
