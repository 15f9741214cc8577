package com.vallenix.android.kyzz.ui.question.scratch;

import android.app.Activity;

import com.vallenix.android.common.activity.FbActivity;

/**
 * The scratch paper of the question screen, over the question on screen: the strokes drawn are
 * kept per exercise and question. Back goes to the screen (which takes the paper away); when the
 * paper goes, the time spent on it is the question's.
 */
public class ScratchFragment extends com.vallenix.android.business.question.scratch.ScratchFragment {

    public static abstract class ScratchFragmentDelegate {
        /** Attaches this delegate and keys the paper to the question on screen. */
        public void delegate(ScratchFragment fragment) {
            fragment.delegate = this;
            if (fragment.getArguments() == null) {
                String key = getExerciseId() + "/" + getQuestionId();
                fragment.setArguments(newInstance(key, true).getArguments());
            }
        }

        public abstract int getExerciseId();

        public abstract int getQuestionId();

        public abstract void onAttach();

        public abstract boolean onBackPressed();

        /** The paper goes: the time spent on it counts for the question. */
        public abstract void updateAnswerTime();
    }

    private ScratchFragmentDelegate delegate;

    private final FbActivity.BackPressListener backPressListener = new FbActivity.BackPressListener() {
        @Override
        public boolean onBackPressed() {
            return delegate != null && delegate.onBackPressed();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FbActivity) {
            ((FbActivity) activity).addBackPressListener(backPressListener);
        }
        if (delegate != null) {
            delegate.onAttach();
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof FbActivity) {
            ((FbActivity) getActivity()).removeBackPressListener(backPressListener);
        }
        super.onDetach();
        if (delegate != null) {
            delegate.updateAnswerTime();
        }
    }
}
