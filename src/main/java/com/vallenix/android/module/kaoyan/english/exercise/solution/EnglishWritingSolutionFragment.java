/*
 * A solution page for a suite holding one English writing question. It shows the question text and
 * its source, then renders the owner's solution, user answer and analysis for that question into
 * an EnglishSolutionView. When it becomes visible, it publishes the suite's global question index
 * to the owner's page state. The activity observes that state to save the position and rebind the
 * favorite and card.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.ubb.UbbView;

import java.util.Locale;

import unnamed.ViewBinder;
import unnamed.QuestionUtils;
import unnamed.ExerciseUtils;

public class EnglishWritingSolutionFragment extends BaseEnglishSolutionFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_english_exercise_solution_writing_fragment, container, false);
    }

    /**
     * Only the first question of the suite is shown. Display is limited to questions
     * ExerciseUtils.isFreeResponse accepts, and every question passes the select filter. Full,
     * non-practice rendering is requested.
     */
    @Override
    protected void showSuite(QuestionSuite questionSuite) {
        EnglishQuestion question = questionSuite.getQuestions().get(0);
        UbbView descView = getView().findViewById(R.id.desc_ubb);
        descView.setUbb(question.getContent());
        new ViewBinder(getView())
                .setText(R.id.source, String.format(Locale.getDefault(), "来源：%s",
                        QuestionUtils.getShortSourceOrEmpty(question)));

        EnglishSolutionView solutionView = getView().findViewById(R.id.solution_view);
        solutionView.render(this, coursePrefix, owner.getSolution((long) question.getId()),
                owner.getUserAnswer(question.getId()), owner.getAnalysis(question.getId()),
                false, false, EnglishWritingSolutionFragment::checkQuestionRule,
                EnglishWritingSolutionFragment::alwaysAllow);
    }

    private static Boolean checkQuestionRule(Question question) {
        return ExerciseUtils.isFreeResponse(question);
    }

    private static Boolean alwaysAllow(Question ignored) {
        return true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null && owner != null) {
            QuestionSuite currentQuestion = owner.getQuestionSuite(suitePosition);
            if (currentQuestion != null) {
                // The published index is the suite's start index plus getIndexOffset, which is 0
                // here. For a suite starting at 7 this sets page state to 7.
                owner.getPageState().setValue(currentQuestion.getStartIndexOfTotal() + getIndexOffset());
            }
        }
    }

    /**
     * Added to the suite's start index when publishing page state.
     */
    public int getIndexOffset(){
        return 0;
    }
    /**
     * The adapter creates this fragment only for single-question suites, so there is no inner page
     * to move to.
     */
    @Override
    public void setCurrentPage(int index) {

    }

    public static EnglishWritingSolutionFragment newInstance(String course, int suitePosition) {
        EnglishWritingSolutionFragment fragment = new EnglishWritingSolutionFragment();
        fragment.setArguments(newArguments(course, suitePosition));
        return fragment;
    }
}
