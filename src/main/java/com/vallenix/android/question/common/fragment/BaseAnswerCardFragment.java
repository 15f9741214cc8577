/*
 * Base for answer-card fragments that take over the back key. Once the activity is created, it
 * registers a listener that plays a slide-out animation and reports the press as handled. It
 * unregisters that same listener instance on destroy.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.R;

import unnamed.FragmentUtils;

public abstract class BaseAnswerCardFragment extends FbFragment {
    protected FbActivity.BackPressListener backHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backHandler = () -> popOutAnimate();
        getFbActivity().addBackPressListener(backHandler);
    }

    private boolean popOutAnimate() {

        FragmentUtils.animate(this, R.anim.pop_out_up_down);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getFbActivity().removeBackPressListener(backHandler);
    }
}
