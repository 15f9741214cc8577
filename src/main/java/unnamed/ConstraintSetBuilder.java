package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * A ConstraintSet with the copy and clear steps under the names its callers use: copy a layout's
 * constraints, edit them, then applyTo the layout.
 */
public class ConstraintSetBuilder extends ConstraintSet {

    /** Copies the current constraints of layout. */
    public void cloneFrom(ConstraintLayout layout) {
        clone(layout);
    }

    /** Copies the current constraints of layout. */
    public void copyFrom(ConstraintLayout layout) {
        clone(layout);
    }

    /** Drops the constraint on the given side of the view, so it can be connected anew. */
    public void setMode(int viewId, int side) {
        clear(viewId, side);
    }

    /** Side 0 drops the view's constraints on every side; any other side as ConstraintSet.clear. */
    @Override
    public void clear(int viewId, int side) {
        if (side != 0) {
            super.clear(viewId, side);
            return;
        }
        for (int each = LEFT; each <= END; each++) {
            super.clear(viewId, each);
        }
    }
}
