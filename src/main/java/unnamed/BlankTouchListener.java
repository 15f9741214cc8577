/*
 * Toggles each blank's display text on the card's UbbView, then re-lays out and redraws the view
 * so the change shows at once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.ubb.UbbView;

/**
 * Reading a card (memorize), whose blanks show their words: pressing hides the words so the learner
 * says them, letting go shows them again.
 */
public class BlankTouchListener implements View.OnTouchListener {
    private final UbbView ubbView;

    public BlankTouchListener(UbbView ubbView) {
        this.ubbView = ubbView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed, so the view receives the whole gesture. Moves change nothing,
        // and a cancelled touch restores the words just as a lift does.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                show(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                show(true);
                return true;
            default:
                return true;
        }
    }

    private void show(boolean visible) {
        // Hiding sets a null display text. Showing copies back the blank's own text, so the word
        // comes from the element and is not saved here.
        BlankViewHelper.forEachBlank(ubbView, (Pair<Integer, ElementView> matched) -> {
            ReciteBlankView blank = (ReciteBlankView) matched.second.getElement();
            blank.setDisplayText(visible ? blank.getText() : null);
        });
        ubbView.requestLayout();
        ubbView.invalidate();
    }
}
