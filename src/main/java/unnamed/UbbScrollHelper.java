/*
 * Two roles. The static scrollToNode scrolls a container so that the popup note with a given id in
 * a UbbView lands topOffset pixels from the screen top. An instance keeps a screen window and a
 * target rectangle: scrollIntoView scrolls the NestedScrollView to bring the rectangle well inside
 * the window, enlarging the UbbView's bottom padding when content is too short, and records the
 * prior scroll for restoreLastScroll. Call updateWindow or setWindowBounds, and setVisibleRect,
 * before scrollIntoView.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.vallenix.android.ubb.UbbView;

/**
 * Scroll ubb view into visible area.
 */
public class UbbScrollHelper {

    /**
     * Computed once at class load: half the screen height left over after 228dp, e.g. 2000 px
     * screen and 684 px gives 658.
     */
    public static final int DEFAULT_TOP_OFFSET = (ScreenUtils.getScreenHeight() - DimenUtils.dpToPx(228)) / 2 ;

    public static void scrollToNode(UbbView ubbView, ViewGroup scrollView, long nodeId,
                                     int topOffset) {
        if (ubbView == null || scrollView == null) {
            return;
        }
        // Only the first note whose id string equals nodeId is used; without a match nothing
        // scrolls.
        for (Object item : ubbView.getElements(PopupNoteRender.class)) {
            PopupNoteRender element = (PopupNoteRender) item;
            if (TextUtils.equals(((FloatElement) element.getElement()).getFloatAttributes().getId(), String.valueOf(nodeId))) {
                Rect bounds = element.getNoteBounds();
                int[] direction = new int[2];
                ubbView.getLocationOnScreen(direction);
                // Relative scroll amount: screen top 300, note top 1200, padding 20, offset 658
                // gives 300+1200+20-658=862.
                int dy = direction[1] + bounds.top
                        + ubbView.getPaddingTop() - topOffset;
                // Known scroll containers scroll smoothly; any other view group jumps with
                // scrollBy.
                if (scrollView instanceof ScrollView) {
                    ((ScrollView) scrollView).smoothScrollBy(0, dy);
                } else if (scrollView instanceof NestedScrollView){
                    ((NestedScrollView) scrollView).smoothScrollBy(0, dy);
                } else {
                    scrollView.scrollBy(0, dy);
                }
                return;
            }
        }
    }

    private final UbbView ubbView;
    private final NestedScrollView scrollView;
    /**
     * Base bottom padding, restored by updateWindow and added on top of any enlargement.
     */
    private final int bottomPadding = DensityUtils.dpToPx(35.0F);
    private Rect visibleRect;
    private int windowTop;
    private int windowBottom;
    /**
     * -1 means no scroll position has been saved yet.
     */
    private int lastScrollY = -1; // scroll position retention

    public UbbScrollHelper(UbbView ubbView, NestedScrollView scrollView) {
        this.ubbView = ubbView;
        this.scrollView = scrollView;
    }

    public void setVisibleRect(Rect visibleRect) {
        this.visibleRect = visibleRect;
    }

    public void updateWindow() {
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        int top = location[1];
        // The window is the scroll view's own span on screen.
        setWindowBounds(top, top + scrollView.getHeight());

        // Puts back the base bottom padding, undoing any enlargement made by scrollIntoView.
        ubbView.setPadding(ubbView.getPaddingLeft(), ubbView.getPaddingTop(), ubbView.getPaddingRight(), bottomPadding);
    }

    /**
     * The window runs from the scroll view's top down to the top of the given view on screen.
     */
    public void updateWindowForView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int bottom = location[1];
        scrollView.getLocationOnScreen(location);
        setWindowBounds(location[1], bottom);
    }

    public void setWindowBounds(int top, int bottom) {
        this.windowTop = top;
        this.windowBottom = bottom;
    }

    public boolean scrollIntoView() {
        if (visibleRect == null) {
            return false;
        }
        // Rectangle values are compared directly with scrollY. Allowed scroll range keeps half the
        // rectangle's height as margin: rect 800 to 900, window 500 tall gives a lower bound of
        // 900-500+50=450 and an upper bound of 800-50=750; a scrollY inside that range needs no
        // scroll.
        int scrollYForLowerPart = this.visibleRect.bottom - (windowBottom - windowTop);
        int scrollYForUpperPart = this.visibleRect.top;
        scrollYForLowerPart += (this.visibleRect.height() / 2);
        scrollYForUpperPart -= (this.visibleRect.height() / 2);
        if (scrollView.getScrollY() < scrollYForLowerPart || scrollView.getScrollY() > scrollYForUpperPart) {
            // The nearer bound wins: from scrollY 0, 450 beats 750.
            int targetScrollY = Math.abs(scrollYForLowerPart - scrollView.getScrollY()) < Math.abs(scrollYForUpperPart - scrollView.getScrollY()) ?
                    scrollYForLowerPart :
                    scrollYForUpperPart;
            // A target of zero or less returns false without scrolling.
            if (targetScrollY <= 0) {
                return false;
            }
            // Without enough content below, the target could not be reached; padding grows so
            // content height covers viewport plus target, e.g. 500+450=950 over 695 of non-padding
            // content plus 105 base gives 360.
            if (scrollView.getHeight() + targetScrollY > this.ubbView.getHeight()) {
                // solve scroll fail problem because of insufficient padding
                this.ubbView.setPadding(
                        ubbView.getPaddingLeft(),
                        ubbView.getPaddingTop(),
                        ubbView.getPaddingRight(),
                        (scrollView.getHeight() + targetScrollY) - (this.ubbView.getHeight() - this.ubbView.getPaddingBottom()) + bottomPadding
                );
            }
            // The position before scrolling is saved for restoreLastScroll.
            lastScrollY = scrollView.getScrollY();
            // Posted so the scroll runs after this call returns, once the padding change can take
            // effect.
            scrollView.post(
                    () -> {
                        scrollTo(targetScrollY);
                    }
            );
            return true;
        }
        return false;
    }

    private void scrollTo(int targetScroll) {
        scrollView.smoothScrollTo(scrollView.getScrollX(), targetScroll);
    }

    public void restoreLastScroll() {
        // Resets the window and bottom padding first; lastScrollY is kept, so repeated calls
        // return to the same position, always at horizontal scroll 0.
        updateWindow();
        // An unset position (-1) means nothing to restore.
        if (lastScrollY >= 0) {
            scrollView.smoothScrollTo(0, lastScrollY);
        }
    }
}
