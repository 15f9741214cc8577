package unnamed;

import com.vallenix.android.ubb.latex.element.LatexElement;

public class FractionElement extends ContainerElement {
    private LatexElement numerator;
    private LatexElement denominator;

    public LatexElement getNumerator() {
        return numerator;
    }

    public void setNumerator(LatexElement numerator) {
        if (this.numerator != null && this.numerator != numerator) {
            children.remove(this.numerator);
        }
        this.numerator = numerator;
        // The check stops a repeated call from adding the same element twice. A different
        // numerator replaces the old one among the children, and null fails in addChild.
        if (!children.contains(numerator)) {
            addChild(numerator);
        }
    }

    public LatexElement getDenominator() {
        return denominator;
    }

    public void setDenominator(LatexElement denominator) {
        if (this.denominator != null && this.denominator != denominator) {
            children.remove(this.denominator);
        }
        this.denominator = denominator;
        // Works like setNumerator: the old denominator is removed and a new one is appended after existing children.
        if (!children.contains(denominator)) {
            addChild(denominator);
        }
    }
}
