/*
 * Draws a loaded SvgDocument through a viewport matrix and handles selection by hit testing.
 * Document, registry and selection live in the shared SvgViewState; setBounds and load both
 * recompute the matrix, which needs positive bounds and a document with a root. onDraw paints
 * every other element in a black two-pixel stroke and then the selected element in thick blue
 * fill-and-stroke on top. findNodeAt picks the last element hit, skipping the root, stores it as
 * the selection and notifies every listener with the new and previous selection.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashSet;
import java.util.Set;

public class SvgView implements SvgViewContract {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * A set, so adding the same listener twice notifies it once, in no defined order.
     */
    private final Set<NodeClickListener> nodeClickListeners = new HashSet<>();
    private final Rect bounds = new Rect();

    private final SvgCanvas svgCanvas = new SvgCanvas();
    private final SvgViewState state;

    public SvgView(SvgViewState state) {
        this.state = state;
    }

    public void addNodeClickListener(NodeClickListener listener) {
        nodeClickListeners.add(listener);
    }

    @Override
    public void setBounds(int l, int t, int r, int b) {
        // The matrix is reset first, so if updateViewport returns early it stays identity.
        bounds.set(l, t ,r ,b);
        matrix.reset();
        updateViewport(bounds, state.getDocument());
    }

    @Override
    public void load(SvgDocument document, SvgElementRegistry registry) {
        // Uses the current bounds; before setBounds they are empty, so the matrix waits for
        // setBounds.
        state.setDocument(document);
        state.setRegistry(registry);
        updateViewport(bounds, document);
    }

    @Override
    public SvgDocument getDocument() {
        return state.getDocument();
    }

    @Override
    public SvgElement findNodeAt(float x, float y) {
        if (state.getDocument() == null) {
            return null;
        }
        SvgElement result = null;
        SvgDocument doc = state.getDocument();
        // Scans from the end down to index 1: later elements are drawn on top, so the topmost hit
        // wins and the root is never tested.
        for (int i = doc.getElements().size() - 1; i > 0; i--) {
            SvgElement element = doc.getElements().get(i);
            if (element.hitTest(svgCanvas, x, y)) {
                result = element;
                break;
            }
        }
        //选中
        if (result != null) {
            SvgElement before = state.getSelectedNode();
            state.setSelectedNode(result);
            for (NodeClickListener nodeClickListener : nodeClickListeners) {
                // The previous selection may be null on the first selection.
                nodeClickListener.onNodeClicked(result, before);
            }
        }
        // Null on a miss or with no document; the selection then stays as it was and no listener
        // is called.
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until both a document and a registry are set; save and restore keep the
        // canvas state from leaking out.
        if (state.getDocument() != null && state.getRegistry() != null) {
            canvas.save();
            svgCanvas.setCanvas(canvas, matrix);
            drawNodes(
                    svgCanvas
                    , state.getDocument()
                    , state.getSelectedNode()
                    , state.getRegistry()
            );
            canvas.restore();
        }
    }

    protected void drawNodes(SvgCanvas svgCanvas
            ,SvgDocument document
            , SvgElement selectedElement
            , SvgElementRegistry registry) {
        // Reset each frame so settings left from the selected element's last draw do not carry
        // over.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        //主要绘制
        for (SvgElement element : document.getElements()) {
            // The selected element is skipped here so it is drawn exactly once, last, above the
            // others.
            if (element == selectedElement) {
                continue;
            }
            // Elements whose type has no painter, possibly including the root at index 0, are not
            // drawn.
            SvgPainter painter = registry.getPainter(element.getType());
            if (painter == null) {
                continue;
            }
            // Re-set per element because an element's style may change the paint while it is
            // drawn.
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            painter.drawWithStyle(svgCanvas, element, element.getPaintStyle(), paint);
        }
        //绘制选中元素样式
        if (selectedElement != null) {
            SvgPainter painter = registry.getPainter(selectedElement.getType());
            if (painter != null) {
                // Highlight paint for the selection; the element's own style may still change it
                // while drawing.
                paint.setStrokeWidth(10f);
                paint.setColor(0xff0000ff);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                painter.drawWithStyle(svgCanvas, selectedElement, selectedElement.getPaintStyle(), paint);
            }
        }
    }

    private void updateViewport(Rect bounds
            , SvgDocument document) {
        int width = bounds.width();
        int height = bounds.height();
        // An early return keeps whatever matrix was set before.
        if (width <= 0 || height <= 0 || document == null || document.getRoot() == null) {
            return;
        }
        //设置矩阵
        SvgRootElement root = document.getRoot();
        // A missing root size falls back to the parsed view box: root width 0 with a circle
        // cx=100, r=50 gives a box from 0 to 150, so a width of 150.
        float svgWidth = root.getWidth() > 0 ? root.getWidth() : document.getViewBox().width();
        float svgHeight = root.getHeight() > 0 ? root.getHeight() : document.getViewBox().height();
        computeMatrix(matrix, bounds, svgWidth, svgHeight);
    }

}
