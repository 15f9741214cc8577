/*
 * Converts a LatexElement's children, in order, into renderer objects collected under one
 * ScrollableRow. Fractions, roots, subscripts and superscripts recurse, so each nested part
 * (numerator, denominator, index, body, script) becomes its own ScrollableRow attached to its
 * parent renderer. Child elements of any type not tested here are skipped without error.
 */
package unnamed;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.FputElement;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.ArrayList;
import java.util.List;

public class ElementTreeBuilder {
    /**
     * Recursion depth equals the nesting depth of the formula; each call returns a fresh row owned
     * by the caller.
     */
    public static ScrollableRow build(UbbView view, LatexElement latexElement) {
        ScrollableRow row = new ScrollableRow(view, latexElement);
        List<ElementView> children = new ArrayList<>();
        for (UbbElement element : latexElement.getChildren()) {
            if (element instanceof FputElement) {
                children.add(new FputRenderer(view, (FputElement) element));
            } else if (element instanceof PlainTextElement) {
                children.add(new TextRenderer(view, (PlainTextElement) element));
            } else if (element instanceof SymbolElement) {
                children.add(new TextRenderer(view, (SymbolElement) element));
            } else if (element instanceof FractionElement) {
                FractionElement e = (FractionElement) element;
                FractionRenderer r = new FractionRenderer(view, e);
                r.numerator = build(view, e.getNumerator());
                r.denominator = build(view, e.getDenominator());
                children.add(r);
            } else if (element instanceof RootElement) {
                RootElement e = (RootElement) element;
                RadicalRenderer r = new RadicalRenderer(view, e);
                // A root's index is optional and stays null when absent; the body is always built,
                // and RadicalRenderer relies on that.
                if (e.index != null) {
                    r.index = build(view, e.index);
                }
                r.body = build(view, e.body);
                children.add(r);
            } else if (element instanceof SubscriptElement) {
                SubscriptElement e = (SubscriptElement) element;
                SubscriptRenderer r = new SubscriptRenderer(view, e);
                r.content = build(view, e.subscript);
                children.add(r);
            } else if (element instanceof SuperscriptElement) {
                SuperscriptElement e = (SuperscriptElement) element;
                SuperscriptRenderer r = new SuperscriptRenderer(view, e);
                r.content = build(view, e.superscript);
                children.add(r);
            }
        }
        // Children are attached in one batch after all of them, including nested rows, have been
        // built.
        row.addChildren(children);
        return row;
    }
}
