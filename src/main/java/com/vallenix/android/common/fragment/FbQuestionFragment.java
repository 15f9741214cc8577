/*
 * Base fragment that shows one question, chosen by its array index, and renders it once its data
 * is available. On activity creation it reads the index from the arguments. If the subclass
 * already has the question, it renders it at once; otherwise it shows loading and asks the
 * subclass to fetch the question asynchronously. The finished fetch arrives as a "got.question"
 * broadcast. The fragment renders it only while progress is still showing and only when the
 * broadcast's index matches its own.
 */
package com.vallenix.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.GotQuestion;
import com.vallenix.android.common.data.IQuestion;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.util.L;

/**
 * Fragment for display a question, to rendering question content
 */
public abstract class FbQuestionFragment<T extends IQuestion> extends FbFragment implements BroadcastRegistry.BroadcastListener, ITextResizable {

    /**
     * Array index of this question
     */
    protected int arrayIndex;


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read only while arrayIndex is still 0, so a nonzero index set before this
        // point is kept.
        if (arrayIndex == 0 && getArguments() != null && getArguments().containsKey("arrayIndex")) {
            arrayIndex = getArguments().getInt("arrayIndex");
        }
        T question = getQuestion();
        if (question != null) {
            render(question);
        } else {
            showLoading();
            getQuestionAsync();
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds this fragment as the listener for "got.question" on top of the receivers the parent
        // registers.
        return super.createBroadcastRegistry().addReceiver("got.question", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("got.question")) {
            GotQuestion gotQuestion = new GotQuestion(intent);
            // Broadcasts for other indices, or any that arrive after loading has already been
            // hidden, are ignored.
            if (isProgressShowing() && gotQuestion.getArrayIndex() == this.arrayIndex) {
                hideLoading();
                T question = getQuestion();
                if (question == null) {
                    L.e(this, "question is Null");
                } else {
                    render(question);
                }                
            }
        } else {
            // Any other action goes to the parent's handling.
            super.onBroadcast(intent);
        }
    }

    /**
     * Get layout id of this question panel
     */
    protected abstract int layoutId();
    protected abstract T getQuestion();
    protected abstract void getQuestionAsync();
    protected abstract void render(T q);
    protected abstract boolean needShuffleOption();
}
