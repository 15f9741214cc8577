package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * The canvas a document is drawn on, with the matrix that fits the document into the view.
 * Touch points are mapped back into the document through that matrix.
 */
public class SvgCanvas {
    private Canvas canvas;
    private final Matrix inverse = new Matrix();

    /** Concatenates the matrix onto the canvas; the caller saves and restores the canvas. */
    public void setCanvas(Canvas canvas, Matrix matrix) {
        this.canvas = canvas;
        canvas.concat(matrix);
        if (!matrix.invert(inverse)) {
            inverse.reset();
        }
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /** Maps view coordinates, in place, into document coordinates. */
    public void mapToDocument(float[] point) {
        inverse.mapPoints(point);
    }
}
