/*
 * Maps each UbbElement subtype to the renderer that lays it out and draws it, as a default method
 * that implementers may use or override. The instanceof checks run top to bottom and the first
 * match wins, so their order decides the renderer for an element that matches several types.
 * Elements matching none of them get null, which callers must handle.
 */
package unnamed;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.LatexElement;

public interface ElementViewFactory {
    /**
     * 为元素创建对应的View，不支持的元素返回null
     */
    default ElementView createView(UbbView view, UbbElement element) {
        if (element instanceof ParagraphElement) {
            return new LineContainer(view, element);
        }
        if (element instanceof UnderlineElement) {
            return new GroupRender(view, element);
        }
        if (element instanceof HighlightElement) {
            return new SingleCharRender(view, (HighlightElement) element);
        }
        if (element instanceof TextElement) {
            return new TextRender(view, element);
        }
        if (element instanceof NumberElement) {
            return new CircledTextBlock(view, element);
        }
        if (element instanceof ImageElement) {
            // Image, formula and annotation renderers each receive the matching delegate from the
            // UbbView when they are created.
            return new ImageRender(view, element, view.getImageDelegate());
        }
        if (element instanceof ImageSpanElement) {
            return new DrawableRender(view, element);
        }
        if (element instanceof FloatElement) {
            return new PopupNoteRender(view, (FloatElement) element);
        }
        if (element instanceof TexElement) {
            return new FormulaRender(view, element, view.getFormulaDelegate());
        }
        if (element instanceof LineBreakElement) {
            return new LineBreakRender(view, element);
        }
        if (element instanceof InputBlankElement) {
            return new InputRender(view, element);
        }
        if (element instanceof InputElement) {
            return new AudioRender(view, element);
        }
        if(element instanceof AnnotationElement){
            return new AnnotationRenderer(view, element,view.getAnnDelegate());
        }
        if(element instanceof LatexElement){
            // A LaTeX element is handed to ElementTreeBuilder, and whatever it builds is returned
            // as the view.
            return ElementTreeBuilder.build(view, (LatexElement)element);
        }
        if(element instanceof FillBlankElement){
            return new BlankRender(view,element);
        }
        // Unsupported element types yield null.
        return null;
    }
}
