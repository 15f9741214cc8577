/*
 * Holds the top-level elements produced by parsing and searches them depth-first. collect tests
 * each element with the predicate. When an element does not match, collect descends into the
 * children of container elements, into the body and optional index of root elements, and into the
 * parts of subscript and superscript elements, so nested matches come back in document order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ElementTree {
    private List<UbbElement> elements = new ArrayList<>();

    public List<UbbElement> getElements() {
        return elements;
    }

    public void addElement(UbbElement element) {
        elements.add(element);
    }

    public List<UbbElement> findByName(final String name) {
        // The Comparable acts as a predicate: 0 means a match and any other value means no match.
        // An element with an empty tag name never matches.
        return collect(elements, new Comparable<UbbElement>() {
            @Override
            public int compareTo(UbbElement o) {
                if (StringUtil.isEmpty(o.getTagName())) {
                    return -1;
                }
                if (o.getTagName().equals(name)) {
                    return 0;
                }
                return -1;
            }
        });
    }

    public static List<UbbElement> collect(List<UbbElement> elements, Comparable<UbbElement> comparator) {
        List<UbbElement> result = new ArrayList<>();

        for (UbbElement element : elements) {
            // A matching element is added without searching its children, so a match nested inside
            // another match is not returned.
            if (comparator.compareTo(element) == 0) {
                result.add(element);
            } else if (element instanceof ContainerElement) {
                result.addAll(collect(((ContainerElement) element).getChildren(), comparator));
            } else if (element instanceof RootElement) {
                RootElement rootElement = (RootElement) element;
                result.addAll(collect(rootElement.body.getChildren(), comparator));
                // The index of a root element may be null, so it is searched only when present.
                if (rootElement.index != null) {
                    result.addAll(collect(rootElement.index.getChildren(), comparator));
                }
            } else if (element instanceof SubscriptElement) {
                result.addAll(collect(((SubscriptElement) element).subscript.getChildren(), comparator));
            } else if (element instanceof SuperscriptElement) {
                result.addAll(collect(((SuperscriptElement) element).superscript.getChildren(), comparator));
            }
        }

        return result;
    }
}
