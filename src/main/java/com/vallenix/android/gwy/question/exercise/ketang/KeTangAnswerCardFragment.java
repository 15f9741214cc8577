/*
 * Answer card that updates its submit button from the activity-scoped FlagViewModel each time the
 * card is dismissed. When the flag is set, the button shows "已提交", is disabled and gets a pale
 * blue background; otherwise it reads "提交".
 */
package com.vallenix.android.gwy.question.exercise.ketang;

import android.graphics.Color;

import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;

import unnamed.FlagViewModel;
import androidx.lifecycle.ViewModelProviders;

public class KeTangAnswerCardFragment extends AnswerCardFragment {

    public static KeTangAnswerCardFragment newInstance(boolean viewMode) {
        KeTangAnswerCardFragment fragment = new KeTangAnswerCardFragment();
        fragment.setArguments(createArguments(viewMode));
        return fragment;
    }

    @Override
    public void dismissCard() {
        super.dismissCard();
        FlagViewModel model = ViewModelProviders.of(getActivity()).get(FlagViewModel.class);
        boolean submitted = model.getFlag();
        if (submitted) {
            submitView.setText("已提交");
            submitView.setEnabled(false);
            submitView.setBackgroundColor(Color.parseColor("#B1C4F6"));
        }
        else {
            submitView.setText("提交");
        }
    }
}
