/*
 * Base renderer for an element drawn in a single bounds rectangle; the constructor switches the
 * inherited paint to a bold typeface.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.Typeface;

import com.vallenix.android.ubb.UbbView;

import java.util.Arrays;
import java.util.List;

public abstract class RectRenderer extends ElementView implements Alignable {
    protected Rect bounds = new Rect();
    public RectRenderer(UbbView ubbView, UbbElement element) {
        super(ubbView, element);

        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Arrays.asList wraps the bounds object itself, so the list reflects later changes to bounds
     * and cannot be resized.
     */
    @Override
    public List<Rect> getRects() {
        return Arrays.asList(bounds);
    }
}
