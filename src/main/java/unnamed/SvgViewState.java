/*
 * Mutable holder for the view's document, element registry and selected element; the setters do no
 * checking and each value stays null until set.
 */
package unnamed;

public class SvgViewState {

    private SvgDocument document;
    private SvgElementRegistry registry;
    private SvgElement selectedNode;

    public SvgElementRegistry getRegistry() {
        return registry;
    }

    public void setDocument(SvgDocument document) {
        this.document = document;
    }

    public void setRegistry(SvgElementRegistry registry) {
        this.registry = registry;
    }

    public void setSelectedNode(SvgElement node) {
        this.selectedNode = node;
    }

    public SvgDocument getDocument() {
        return document;
    }

    public SvgElement getSelectedNode() {
        return selectedNode;
    }
}
