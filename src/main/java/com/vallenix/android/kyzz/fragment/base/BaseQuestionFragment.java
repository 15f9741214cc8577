package com.vallenix.android.kyzz.fragment.base;

import android.os.Bundle;

/**
 * Base of the pages of a question pager: each page shows the question at its "arrayIndex" of the
 * exercise "exerciseId"; T is the question data the page renders.
 */
public abstract class BaseQuestionFragment<T> extends BaseCourseFragment {

    protected static Bundle newArguments(int arrayIndex, int exerciseId) {
        Bundle args = new Bundle();
        args.putInt("arrayIndex", arrayIndex);
        args.putInt("exerciseId", exerciseId);
        return args;
    }

    protected int getArrayIndex() {
        return getArguments().getInt("arrayIndex");
    }

    protected int getExerciseId() {
        return getArguments().getInt("exerciseId");
    }

    /** Shows the page's question once it is at hand. */
    protected abstract void render(T question);
}
