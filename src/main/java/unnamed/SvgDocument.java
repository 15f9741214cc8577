/*
 * Parses an SVG XML stream into a flat list of elements in document order, with the root svg
 * element at index 0 and every later element recording the list index of its enclosing group, or
 * of the root, as its parent. A stack of group indices tracks nesting, and tags the registry
 * cannot create are skipped together with their whole subtree. The view box starts at the root's
 * width and height and grows to cover every non-empty element bound. getRoot and getElements work
 * only on a document returned by parse.
 */
package unnamed;

import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SvgDocument {

    private List<SvgElement> elements;
    private final RectF viewBox = new RectF();

    public List<SvgElement> getElements() {
        return elements;
    }

    public SvgRootElement getRoot() {
        return (SvgRootElement) elements.get(0);
    }

    public RectF getViewBox() {
        return viewBox;
    }

    public static SvgDocument parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SvgElementRegistry defaultRegistry = SvgElementRegistry.getInstance();

        SvgDocument doc = new SvgDocument();
        doc.elements = new LinkedList<>();

        parser.nextTag();
        // Throws unless the first tag is svg; the namespace passed here is null, so any namespace
        // matches.
        parser.require(XmlPullParser.START_TAG, SvgParseUtils.NO_NAMESPACE, "svg");
        // The cast assumes the registry creates an SvgRootElement for "svg".
        SvgRootElement rootElement = (SvgRootElement) defaultRegistry.create("svg");
        rootElement.parseAttributes(parser, null);
        doc.elements.add(rootElement);
        // Moves to the root's first child tag or its end tag, so the loop starts there and the
        // root is not created again.
        parser.nextTag();

        final ArrayDeque<Integer> groupStack = new ArrayDeque<>();
        // Index 0 is the root, so top-level elements get parent index 0; the root itself is never
        // popped.
        groupStack.push(0); //root element
        int eventType = parser.getEventType();
        // An alias of the document's viewBox, so the growth below writes straight into it.
        RectF elementBounds = doc.viewBox;
        elementBounds.set(0, 0, rootElement.getWidth(), rootElement.getHeight());
        RectF tempRect = new RectF();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                int parentIndex = groupStack.peek();
                SvgElement element = defaultRegistry.create(name);
                if (element == null) {
                    // Leaves the parser on the skipped element's matching end tag, so an unknown
                    // group is never pushed and its end tag never reaches the pop branch.
                    SvgParseUtils.skipElement(parser);
                } else {
                    // The parent element object is passed so the child's attribute parsing can use
                    // it.
                    element.parseAttributes(parser, doc.getElements().get(parentIndex));
                    element.setParentIndex(parentIndex);
                    doc.getElements().add(element);
                    //handle document with groups
                    if ("g".equals(name)) {
                        // The index just added becomes the parent of every element until the
                        // matching group end tag pops it.
                        groupStack.push(doc.elements.size() - 1);
                    }
                    element.computeBounds(tempRect);
                    // Empty bounds are ignored; a horizontal line from (0,5) to (9,5) has zero
                    // height and so never widens the box.
                    if (!tempRect.isEmpty()) {
                        elementBounds.left = Math.min(elementBounds.left, tempRect.left);
                        elementBounds.top = Math.min(elementBounds.top, tempRect.top);
                        elementBounds.right = Math.max(elementBounds.right, tempRect.right);
                        elementBounds.bottom = Math.max(elementBounds.bottom, tempRect.bottom);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Only group end tags pop; other end tags leave the stack unchanged.
                if ("g".equals(parser.getName())) {
                    groupStack.pop();
                }
            }
            eventType = parser.next();
        }
        return doc;
    }
}
