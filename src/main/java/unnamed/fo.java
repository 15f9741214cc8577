package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Edits the constraints of a ConstraintLayout: b copies them, a connects two sides with a margin,
 * c applies the result.
 */
public class fo extends ConstraintSet {

    public void b(ConstraintLayout layout) {
        clone(layout);
    }

    public void a(int startId, int startSide, int endId, int endSide, int margin) {
        connect(startId, startSide, endId, endSide, margin);
    }

    public void c(ConstraintLayout layout) {
        applyTo(layout);
    }
}
