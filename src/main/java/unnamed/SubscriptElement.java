/*
 * Holds the group LatexParser reads after an underscore.
 */
package unnamed;

import com.vallenix.android.ubb.latex.element.LatexElement;

public class SubscriptElement extends UbbElement {
    public LatexElement subscript;
}
