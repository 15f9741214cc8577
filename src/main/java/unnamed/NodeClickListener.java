/*
 * Callback receiving the newly selected element and the one selected before it.
 */
package unnamed;

public interface NodeClickListener {
    void onNodeClicked(SvgElement selectedElement
            , SvgElement unselectedElement);
}
