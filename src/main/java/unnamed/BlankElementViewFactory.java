/*
 * Builds element views for a UbbView. Elements in the given set become highlighted blanks, and all
 * others get the interface's default view. The factory also holds one scratch RectF that its
 * highlight renders reuse.
 */
package unnamed;

import android.graphics.RectF;

import com.vallenix.android.ubb.UbbView;

import java.util.Set;

final class BlankElementViewFactory implements ElementViewFactory {
    final Set blankElements;
    final RectF rect;

    BlankElementViewFactory(Set set) {
        blankElements = set;
        rect = new RectF();
    }

    @Override
    public ElementView createView(UbbView ubbview, UbbElement element) {
        if (!blankElements.contains(element)) {
            return ElementViewFactory.super.createView(ubbview, element);
        } else {
            return new HighlightBlankRender(BlankElementViewFactory.this, ubbview, element);
        }
    }
}
