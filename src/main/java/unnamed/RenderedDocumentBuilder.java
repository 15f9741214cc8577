/*
 * Turns a parsed element tree into a RenderedDocument. Only top-level paragraph elements become
 * lines, and each is built recursively through the factory. Paragraph, underline and fill-blank
 * elements get their children rendered and attached; any other element is rendered as a leaf and
 * its children are not visited.
 */
package unnamed;

import com.vallenix.android.ubb.UbbView;

/**
 * 根据渲染树元素构建相应的渲染节点
 */
public class RenderedDocumentBuilder {
    private final UbbView view;
    private final ElementViewFactory renderFactory;
    private final SelectionRenderer painter;

    public RenderedDocumentBuilder(final UbbView view) {
        this(view, new ElementViewFactory() {});
    }

    public RenderedDocumentBuilder(final UbbView view, ElementViewFactory factory) {
        // The painter passed on is an empty SelectionRenderer, so only its default methods run,
        // and drawMarkBackgrounds draws nothing.
        this(view, factory, new SelectionRenderer() {});
    }

    public RenderedDocumentBuilder(
        final UbbView view,
        ElementViewFactory factory,
        SelectionRenderer painter
    ) {
        this.view = view;
        this.renderFactory = factory;
        this.painter = painter;
    }

    public RenderedDocument build(ElementTree tree) {
        RenderedDocument document = new RenderedDocument(view, painter);
        for (UbbElement elt : tree.getElements()) {
            if (elt instanceof ParagraphElement) {
                // The cast requires the factory to return a LineContainer for a paragraph.
                // Top-level elements of other types are dropped.
                document.addLine((LineContainer) createRenderNode(view, elt));
            }
        }
        return document;
    }

    private ElementView createRenderNode(UbbView view, UbbElement elt) {
        ElementView render = renderFactory.createView(view, elt);

        if (elt instanceof ParagraphElement
            || elt instanceof UnderlineElement
            || elt instanceof FillBlankElement
        ) {
            // The casts require the factory to return a ContainerRender for these three element
            // types.
            ContainerElement containerElement = (ContainerElement) elt;
            ContainerRender container = (ContainerRender) render;

            for (UbbElement child : containerElement.getChildren()) {
                container.addChild(createRenderNode(view, child));
            }
        }

        return render;
    }
}
