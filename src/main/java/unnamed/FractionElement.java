package unnamed;

import com.vallenix.android.ubb.latex.element.LatexElement;

public class FractionElement extends ContainerElement {
    private LatexElement numerator;
    private LatexElement denominator;

    public LatexElement getNumerator() {
        return numerator;
    }

    public void setNumerator(LatexElement numerator) {
        this.numerator = numerator;
        // The check stops a repeated call from adding the same element twice. A different
        // numerator is added beside the old one, and null fails in addChild.
        if (!children.contains(numerator)) {
            addChild(numerator);
        }
    }

    public LatexElement getDenominator() {
        return denominator;
    }

    public void setDenominator(LatexElement denominator) {
        this.denominator = denominator;
        // Works like setNumerator: a new denominator is appended after existing children.
        if (!children.contains(denominator)) {
            addChild(denominator);
        }
    }
}
