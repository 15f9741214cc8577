/*
 * Base element holding an id, tag name, text and parent link. parseAttributes turns an attribute
 * string into a map and passes each pair to setAttribute. Subclasses override setAttribute, call
 * super, and then route each key into their own attribute holder.
 */
package unnamed;

import java.util.HashMap;

public class UbbElement {
    protected String elementId;
    protected String tagName;
    protected String text;
    protected UbbElement parent;

    public String getElementId() {
        return elementId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UbbElement getParent() {
        return parent;
    }

    public void setParent(UbbElement parent) {
        this.parent = parent;
    }

    /** Parses the attributes in an HTML tag. */
    public void parseAttributes(String inAttributes) {
        // The result is a HashMap, so keys arrive in no defined order and setAttribute overrides
        // must not depend on that order.
        HashMap<String, String> attributes = AttributeParser.parse(inAttributes);
        for (String key : attributes.keySet()) {
            String value = attributes.get(key);
            setAttribute(key, value);
        }
    }

    /** Applies an HTML attribute name/value pair to this object. */
    public void setAttribute(String name, String value) {
        // Only "id" is recognised at this level; other names are ignored. tagName stays null
        // unless a subclass constructor or setTagName sets it.
        if ("id".equals(name)) {
            this.elementId = value;
        }
    }
}
