/*
 * Holds the group LatexParser reads after a caret.
 */
package unnamed;

import com.vallenix.android.ubb.latex.element.LatexElement;

public class SuperscriptElement extends UbbElement {
    public LatexElement superscript;
}
