/*
 * Radical node: body is the radicand group, and index is the optional degree.
 */
package unnamed;

import com.vallenix.android.ubb.latex.element.LatexElement;

public class RootElement extends UbbElement {
    /** 根号体 */
    public LatexElement body;
    /** 根号方次 */
    public LatexElement index;
}
