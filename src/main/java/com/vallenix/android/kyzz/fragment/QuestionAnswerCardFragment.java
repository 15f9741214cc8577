/*
 * Adds a full-width commit button to the footer that the base card builds under the scrolling
 * grid, so the button stays in view while the cards scroll.
 */
package com.vallenix.android.kyzz.fragment;

import android.widget.Button;
import android.widget.LinearLayout;
import android.view.View;

import com.vallenix.android.kyzz.R;

/** The answer card of an exercise being done, with the button that hands it in. */
public class QuestionAnswerCardFragment extends BaseAnswerCardFragment {

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        Button commitButton = new Button(getActivity());
        commitButton.setText(R.string.kyzz_answer_card_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a delegate of the question-card subtype hears the commit; with any other
                // delegate the button does nothing.
                if (delegate instanceof QuestionAnswerCardFragmentDelegate) {
                    ((QuestionAnswerCardFragmentDelegate) delegate).onCommitButtonClicked();
                }
            }
        });
        footer.addView(commitButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The delegate a question screen gives its card so that the commit button can reach it.
     */
    public static abstract class QuestionAnswerCardFragmentDelegate extends AnswerCardFragmentDelegate {
        public abstract void onCommitButtonClicked();
    }
}
