package unnamed;

import java.util.Stack;

/**
 * Compensates for poorly-formed tags, such as unclosed opening tags at the
 * end of the document, and wraps text outside any tag in an implicit p tag.
 * <p>
 * Line breaks are closed immediately, so they are not kept on the stack.
 */
class TagStackHandler implements UbbHandler {

    private UbbHandler delegate;
    private Stack<String> tagStack = new Stack<String>();

    public void setDelegate(UbbHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void startDocument() {
        tagStack.clear();
        delegate.startDocument();
    }

    @Override
    public void endDocument() {
        // Closes the remaining tags innermost first.
        while (!tagStack.empty()) {
            closeTag(tagStack.pop());
        }
        delegate.endDocument();
    }

    @Override
    public void startTag(String name, int type, String attr) {
        // A line break before any paragraph does not open an implicit p.
        if (UbbTags.TYPE_BR == type) {
            delegate.startTag(name, type, attr);
            delegate.endTag(name);
            return;
        }

        // A p closes every open tag first, so paragraphs never nest. Any other tag outside a
        // paragraph gets an implicit p.
        if (UbbTags.TYPE_P == type) {
            while (!tagStack.empty()) {
                closeTag(tagStack.pop());
            }
        } else if (tagStack.empty()) {
            tagStack.push("p");
            delegate.startTag("p", UbbTags.TYPE_P, null);
        }

        tagStack.push(name);
        delegate.startTag(name, type, attr);
    }

    @Override
    public void endTag(String name) {
        if (tagStack.empty()) {
            return; // Ignore close tags when we have no open tags.
        }
        // A nameless close pops the innermost tag.
        if (CollectionUtils2.isEmpty(name)) {
            closeTag(tagStack.pop());
            return;
        }
        if (!tagStack.contains(name)) {
            return; // ignore close tags that were never opened
        }
        // A close for an open tag that is not innermost is dropped, leaving the stack unchanged.
        if (tagStack.peek().equals(name)) {
            closeTag(tagStack.pop());
        }
    }

    @Override
    public void text(char[] ch, int start, int length) {
        // Text outside any tag opens an implicit p.
        if (tagStack.empty()) {
            tagStack.push("p");
            delegate.startTag("p", UbbTags.TYPE_P, null);
        }
        delegate.text(ch, start, length);
    }

    private void closeTag(String tag) {
        delegate.endTag(tag);
    }
}
