/*
 * Draws every node of an SVG document with a mark chosen by answerStateProvider. Unselected nodes
 * get a base mark in a first pass; all others are collected and drawn afterwards, so their blue,
 * correct, miss or incorrect marks lie over the base marks. applyMatrix hands the new matrix to
 * the drawer after the superclass applies it.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.vallenix.android.question.common.view.graphics.AnswerState;

import java.util.LinkedList;
import java.util.List;

public class OptionAnswerPainter extends SvgView {
    private final AnswerMarkDrawer stateDrawer;
    private final ValueMapper<SvgElement, AnswerState> answerStateProvider;

    public OptionAnswerPainter(SvgViewState svgViewState, AnswerMarkDrawer stateDrawer, ValueMapper<SvgElement, AnswerState> answerStateProvider) {
        super(svgViewState);
        this.stateDrawer = stateDrawer;
        this.answerStateProvider = answerStateProvider;
    }

    @Override
    protected void drawNodes(SvgCanvas canvas, SvgDocument doc, SvgElement selected, SvgElementRegistry defs) {

        List<SvgElement> elements = new LinkedList<>();
        for (SvgElement node : doc.getElements()) {
            AnswerState state = answerStateProvider.apply(node);
            // Only nodes whose state is other than unselected are held back for the second pass.
            if (state != AnswerState.unselected) {
                elements.add(node);
            } else {
                stateDrawer.drawBaseMark(canvas, defs, node);
            }
        }

        if (!elements.isEmpty()) {
            for (SvgElement node : elements) {
                // The provider is queried again, so it should return the same state as in the
                // first pass; a state not listed falls to the default base mark.
                AnswerState state = answerStateProvider.apply(node);
                switch (state) {
                    case selected:
                        stateDrawer.drawBlueMark(canvas, defs, node);
                        break;
                    case correct:
                        stateDrawer.drawCorrectMark(canvas, defs, node);
                        break;
                    case miss:
                        stateDrawer.drawMissMark(canvas, defs, node);
                        break;
                    case incorrect:
                        stateDrawer.drawIncorrectMark(canvas, defs, node);
                        break;
                    default:
                        stateDrawer.drawBaseMark(canvas, defs, node);
                }
            }
        }
    }

    @Override
    public void applyMatrix(Matrix matrix, Rect viewport, float zoomX, float zoomY) {
        super.applyMatrix(matrix, viewport, zoomX, zoomY);
        stateDrawer.updateStyles(matrix);
    }
}
