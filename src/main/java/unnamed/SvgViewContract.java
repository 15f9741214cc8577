package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * What an SVG view asks of the object that renders a document into it.
 */
public interface SvgViewContract {
    /** The view's content area, in view pixels. */
    void setBounds(int l, int t, int r, int b);

    void load(SvgDocument document, SvgElementRegistry registry);

    SvgDocument getDocument();

    /** The topmost element under a view point, or null; a hit becomes the selection. */
    SvgElement findNodeAt(float x, float y);

    void onDraw(Canvas canvas);

    /**
     * Fits a document of the given size into the bounds, keeping its aspect ratio and centring
     * it; the zoom and the area it takes are handed to applyMatrix.
     */
    default void computeMatrix(Matrix matrix, Rect bounds, float svgWidth, float svgHeight) {
        if (svgWidth <= 0 || svgHeight <= 0) {
            return;
        }
        float zoom = Math.min(bounds.width() / svgWidth, bounds.height() / svgHeight);
        int left = Math.round(bounds.left + (bounds.width() - svgWidth * zoom) / 2);
        int top = Math.round(bounds.top + (bounds.height() - svgHeight * zoom) / 2);
        Rect viewport = new Rect(left, top, Math.round(left + svgWidth * zoom), Math.round(top + svgHeight * zoom));
        applyMatrix(matrix, viewport, zoom, zoom);
    }

    /** Sets the matrix to scale by the zooms and move the document to the viewport's corner. */
    default void applyMatrix(Matrix matrix, Rect viewport, float zoomX, float zoomY) {
        matrix.setScale(zoomX, zoomY);
        matrix.postTranslate(viewport.left, viewport.top);
    }
}
