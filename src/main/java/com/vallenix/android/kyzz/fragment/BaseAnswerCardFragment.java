/*
 * Builds the answer card's view in code rather than from a layout: an optional close bar, a
 * scrolling column of cards and a footer that subclasses fill. The delegate must be set before the
 * fragment attaches and before its view is built, since onAttach uses it to decide on the Back
 * listener and innerCreateView uses it to decide on the close bar. Each onResume calls render,
 * which clears the column and adds one AnswerCard per chapter. Each card's adapter turns its local
 * cell index into the exercise-wide index by adding the chapter's offset, then asks the delegate
 * for the cell's data or reports the tap to it.
 */
package com.vallenix.android.kyzz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;
import com.vallenix.android.kyzz.ui.question.AnswerCard;
import com.vallenix.android.kyzz.ui.question.AnswerCardAdapter;
import com.vallenix.android.kyzz.ui.question.AnswerItem;

/**
 * The answer card of an exercise: a grid of its questions under each chapter's name (or one grid
 * without chapters), each cell as the delegate describes it; a tap goes to the delegate. Shown
 * over the screen it has a close bar, and Back goes to the delegate.
 */
public abstract class BaseAnswerCardFragment extends BaseFragment {

    /**
     * Cells per row in every card's grid.
     */
    private static final int NUM_COLUMNS = 5;

    /**
     * Supplies the chapters, the cell data and the tap handling; while it is null render draws
     * nothing and Back is not taken.
     */
    protected AnswerCardFragmentDelegate delegate;
    /**
     * Sits outside the scroll view, so whatever a subclass puts in it stays visible while the
     * cards scroll.
     */
    protected LinearLayout footer;
    /**
     * Null until innerCreateView runs; render returns early until then.
     */
    private LinearLayout cardsContainer;

    /**
     * Returns false when there is no delegate, so the press is not taken.
     */
    private final FbActivity.BackPressListener backPressListener = new FbActivity.BackPressListener() {
        @Override
        public boolean onBackPressed() {
            return delegate != null && delegate.onBackPressed();
        }
    };

    public void setDelegate(AnswerCardFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a delegate set before attaching is told of the attach, and the Back listener is
        // registered only when that delegate asks for a close bar.
        if (delegate != null) {
            delegate.onAttach();
            if (delegate.showCloseBar() && activity instanceof FbActivity) {
                ((FbActivity) activity).addBackPressListener(backPressListener);
            }
        }
    }

    @Override
    public void onDetach() {
        // The listener is removed before super.onDetach, while getActivity still returns the
        // activity it was registered with.
        if (getActivity() instanceof FbActivity) {
            ((FbActivity) getActivity()).removeBackPressListener(backPressListener);
        }
        super.onDetach();
        if (delegate != null) {
            delegate.onDettach();
        }
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The clickable root takes the taps that land on it, so they don't reach views beneath the
        // card when it is laid over the screen.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setClickable(true);
        if (delegate != null && delegate.showCloseBar()) {
            TextView closeView = new TextView(getActivity());
            closeView.setText(R.string.kyzz_answer_card_close);
            closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = UIUtils.dip2pix(12);
            closeView.setPadding(padding, padding, padding, padding);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the close bar is handled like Back; the return value is not needed
                    // here.
                    delegate.onBackPressed();
                }
            });
            root.addView(closeView);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        cardsContainer = new LinearLayout(getActivity());
        cardsContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(cardsContainer);
        // A zero height with weight 1 makes the scroll view take all the height that the close bar
        // and the footer leave.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        footer = new LinearLayout(getActivity());
        footer.setOrientation(LinearLayout.VERTICAL);
        root.addView(footer);
        return root;
    }

    /** The cells are drawn again each time the card shows, as answers and collections change. */
    @Override
    public void onResume() {
        super.onResume();
        render();
    }

    public void render() {
        // Runs from onResume and from outside callers; without a view or a delegate there is
        // nothing to draw.
        if (cardsContainer == null || delegate == null) {
            return;
        }
        // Clearing first keeps repeated renders from stacking up cards.
        cardsContainer.removeAllViews();
        Chapter[] chapters = delegate.getChapters();
        // Without chapters, a single untitled card covers every question of the exercise's sheet,
        // starting at index 0.
        if (chapters == null || chapters.length == 0) {
            addCard(null, 0, delegate.getExercise().getSheet().getQuestionIds().length);
            return;
        }
        // Chapters are laid end to end: with chapters of 3 and 4 questions, the second card starts
        // at offset 3, so its cell 0 is question 3 of the exercise.
        int offset = 0;
        for (Chapter chapter : chapters) {
            addCard(chapter.getName(), offset, chapter.getQuestionCount());
            offset += chapter.getQuestionCount();
        }
    }

    private void addCard(String title, final int offset, final int count) {
        int padding = UIUtils.dip2pix(12);
        if (title != null) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setPadding(padding, padding, padding, 0);
            cardsContainer.addView(titleView);
        }
        AnswerCard card = new AnswerCard(getActivity());
        card.setPadding(padding, 0, padding, 0);
        cardsContainer.addView(card);
        // count and offset are captured as finals, so each card's adapter keeps its own chapter's
        // range.
        card.setAdapter(new AnswerCardAdapter(getActivity()) {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public int numColumns() {
                return NUM_COLUMNS;
            }

            @Override
            public void onAnswerSelected(int index) {
                delegate.onQuestionClicked(offset + index);
            }

            @Override
            public AnswerItem.AnswerItemData getAnswerItemData(int index) {
                return delegate.getAnswerItemData(offset + index);
            }
        });
    }

    public static abstract class AnswerCardFragmentDelegate {

        /**
         * Attaches this delegate to the fragment; this has to happen before the fragment attaches
         * so that onAttach can use it.
         */
        public void delegate(BaseAnswerCardFragment fragment) {
            fragment.setDelegate(this);
        }

        /** arrayIndex: the question's position in the exercise being shown. */
        public abstract void onQuestionClicked(int arrayIndex);

        public abstract AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex);

        public abstract Chapter[] getChapters();

        public abstract Exercise getExercise();

        /** Shown over the screen (with a close bar) rather than as a page. */
        public boolean showCloseBar() {
            // By default the card is a page: it has no close bar and no Back listener.
            return false;
        }

        /** true when the card took the Back press. */
        public boolean onBackPressed() {
            return false;
        }

        public void onAttach() {
        }

        public void onDettach() {
        }
    }
}
