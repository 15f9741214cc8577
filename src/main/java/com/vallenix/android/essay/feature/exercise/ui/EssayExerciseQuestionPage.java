/*
 * Question page that installs an EssayAnswerAdapter as its pageAdapter and switches it between two
 * answer modes. showExercise turns image mode off and passes in the smartpen key and the exercise.
 * showAnswers turns image mode on and passes in the manual answers, keyed by integer, plus a demo
 * click callback. Both finish with notifyDataSetChanged so the pages redraw in the chosen mode.
 * The remaining setters forward smartpen pages and a bitmap pool to the same adapter.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.feature.manual.ui.EssayImageAnswerPanel;

import java.util.List;
import java.util.Map;

import unnamed.BitmapPool;
import unnamed.EssayAnswerAdapter;

public class EssayExerciseQuestionPage extends EssayBaseQuestionPage {

    public EssayExerciseQuestionPage(final Context context) {
        super(context);
    }

    public EssayExerciseQuestionPage(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EssayExerciseQuestionPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createAdapter() {
        // Every cast in this class relies on pageAdapter being the EssayAnswerAdapter created
        // here.
        pageAdapter = new EssayAnswerAdapter(getContext());
    }

    public void setSmartpenPageList(List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages) {
        ((EssayAnswerAdapter) pageAdapter).setSmartpenPages(smartpenPages);
    }

    public void setBitmapPool(BitmapPool bitmapPool) {
        ((EssayAnswerAdapter) pageAdapter).setAnswerHandler(bitmapPool);
    }

    // for smartpen mode.
    public void showExercise(String smartpenKey, Exercise exercise) {
        ((EssayAnswerAdapter) pageAdapter).setImageMode(false);
        ((EssayAnswerAdapter)pageAdapter).setSmartpenKey(smartpenKey);
        ((EssayAnswerAdapter)pageAdapter).setExercise(exercise);
        // The mode flag and data are set before this refresh, so the redrawn pages use smartpen
        // mode.
        pageAdapter.notifyDataSetChanged();
    }

    // for image mode.
    public void showAnswers(Map<Integer, ManualUserAnswer> answers, EssayImageAnswerPanel.DemoClickCallback demoClickCallback) {
        ((EssayAnswerAdapter) pageAdapter).setImageMode(true);
        ((EssayAnswerAdapter) pageAdapter).setImageAnswers(answers);
        ((EssayAnswerAdapter) pageAdapter).setImageListener(demoClickCallback);
        // The image answers and callback are in place before the refresh, so redrawn pages show
        // image mode with the new answers.
        pageAdapter.notifyDataSetChanged();
    }
}
