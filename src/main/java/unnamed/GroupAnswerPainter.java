/*
 * Paints every node of an SVG document with marks chosen by answer state, in layers. When the
 * selection is an editable blank (per SymmetryLineUtils), nodes in the same blank are set aside
 * and all other nodes get a base mark, except correct or incorrect nodes when a stateProvider
 * exists. A second pass draws correct and incorrect marks over those, and a last pass draws blue
 * marks for the set-aside nodes so they lie on top. With no stateProvider, every node not set
 * aside gets only a base mark. applyMatrix passes the new matrix to the drawer after the
 * superclass applies it.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.vallenix.android.question.common.view.graphics.AnswerState;

import java.util.LinkedList;
import java.util.List;

public class GroupAnswerPainter extends SvgView
{
    private final AnswerMarkDrawer answerDrawer;
    private final ValueMapper<SvgElement, AnswerState> stateProvider;

    /**
     * Reused on each draw and emptied at the start and end of drawNodes, so it holds nodes only
     * during a draw.
     */
    private final List<SvgElement> selectedLinks = new LinkedList<>();

    public GroupAnswerPainter(SvgViewState svgViewState, AnswerMarkDrawer answerDrawer) {
        this(svgViewState, answerDrawer, null);
    }

    public GroupAnswerPainter(SvgViewState svgViewState, AnswerMarkDrawer answerDrawer, ValueMapper<SvgElement, AnswerState> stateProvider) {
        super(svgViewState);
        this.answerDrawer = answerDrawer;
        this.stateProvider = stateProvider;
    }

    @Override
    protected void drawNodes(SvgCanvas canvas, SvgDocument doc, SvgElement selected, SvgElementRegistry defs) {
        selectedLinks.clear();
        // Worked out once per draw; when false no node is set aside.
        boolean enableSymmetryAnswer = SymmetryLineUtils.isEditableBlank(selected, doc);
        for (SvgElement node: doc.getElements()) {
            if (enableSymmetryAnswer && SymmetryLineUtils.isSameBlank(selected, node)) {
                selectedLinks.add(node);
                continue;
            }

            // A null provider, as from the two-argument constructor, means only base marks are
            // drawn.
            if (stateProvider == null) {
                answerDrawer.drawBaseMark(canvas, defs, node);
                continue;
            }

            AnswerState state = stateProvider.apply(node);
            switch (state) {
                case correct:
                // Correct and incorrect nodes get no base mark here; their own marks come in the
                // second pass.
                case incorrect:
                    break;
                default:
                    answerDrawer.drawBaseMark(canvas, defs, node);
                    break;
            }
        }

        if (stateProvider != null) {
            for (SvgElement node: doc.getElements()) {
                // LinkedList.contains is a linear scan, so this pass costs nodes times set-aside
                // nodes.
                if (selectedLinks.contains(node)) {
                    continue;
                }

                AnswerState state = stateProvider.apply(node);
                switch (state) {
                    case correct:
                        answerDrawer.drawCorrectMark(canvas, defs, node);
                        break;
                    case incorrect:
                        answerDrawer.drawIncorrectMark(canvas, defs, node);
                        break;
                }
            }
        }

        // Drawn last so the blue marks cover anything drawn before.
        if (!selectedLinks.isEmpty()) {
            for (SvgElement node: selectedLinks) {
                answerDrawer.drawBlueMark(canvas, defs, node);
            }
        }
        selectedLinks.clear();
    }

    @Override
    public void applyMatrix(Matrix matrix, Rect viewport, float zoomX, float zoomY) {
        super.applyMatrix(matrix, viewport, zoomX, zoomY);
        answerDrawer.updateStyles(matrix);
    }
}
