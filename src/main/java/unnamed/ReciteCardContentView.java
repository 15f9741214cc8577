/*
 * Keeps the focused blank of a recite card visible inside the NestedScrollView. Focus bounds are
 * relative to the UbbView and are turned into scroll coordinates by adding the UbbView's top.
 * While the recognizer is on, its view's height counts as covered, and the same height is added as
 * bottom padding so the text can scroll above it.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.vallenix.android.ubb.UbbView;

/**
 * A recite card's scrolling text: keeps the blank in focus in sight, above the voice panel while
 * the learner speaks.
 */
public class ReciteCardContentView {
    private final UbbView ubbView;
    private final NestedScrollView container;
    /**
     * Null until set, and again after reset; while null, scrollToFocus does nothing.
     */
    private Rect focusBounds;
    private View recognizerView;
    private boolean recognizing;

    public ReciteCardContentView(UbbView ubbView, NestedScrollView container) {
        this.ubbView = ubbView;
        this.container = container;
    }

    public void reset() {
        focusBounds = null;
        container.scrollTo(0, 0);
    }

    public void setFocusBounds(Rect bounds) {
        this.focusBounds = bounds;
    }

    /** Scrolls so the focused blank shows, above the voice panel while it is up. */
    public void scrollToFocus() {
        if (focusBounds == null) {
            return;
        }
        int covered = recognizing && recognizerView != null ? recognizerView.getHeight() : 0;
        int visible = container.getHeight() - covered;
        int blankBottom = ubbView.getTop() + focusBounds.bottom;
        // Scrolls only when the blank runs below the visible part or starts above it. Example:
        // container 800 high, panel 300 gives visible 500; UbbView top 100 and bounds bottom 700
        // give blankBottom 800. At scrollY 0, 800 > 500, so it scrolls to 800 - 250 = 550, putting
        // the blank's bottom mid-view.
        if (blankBottom > container.getScrollY() + visible || ubbView.getTop() + focusBounds.top < container.getScrollY()) {
            container.smoothScrollTo(0, Math.max(0, blankBottom - visible / 2));
        }
    }

    public void attachRecognizerView(View view) {
        this.recognizerView = view;
    }

    public void startRecognizer() {
        recognizing = true;
        if (recognizerView != null) {
            // The padding is 0 if the recognizer view has not been laid out yet.
            container.setPadding(0, 0, 0, recognizerView.getHeight());
        }
        scrollToFocus();
    }

    public void stopRecognizer() {
        recognizing = false;
        // Clears the padding but does not scroll back.
        container.setPadding(0, 0, 0, 0);
    }
}
