/*
 * Builds an ElementTree from parser callbacks. Paragraph, underline and fill-blank elements are
 * kept on blockStack. Character data collects in textBuffer and is flushed into the innermost open
 * block as a TextElement whenever a tag opens or a styled span closes. Styled inline tags push
 * their TextStyle onto styleStack, together with a pending TextElement that receives the next
 * flushed text. startDocument must run first, because it creates the tree and the base style.
 */
package unnamed;

import java.util.Stack;
import java.util.logging.Logger;

public class UbbParserHandler implements UbbHandler {
    private static final Logger LOG = Logger.getLogger(UbbParserHandler.class.getName());
    private ElementTree document;
    /**
     * Open blocks, innermost on top. endTag acts only when the bottom entry is a paragraph.
     */
    private Stack<ContainerElement> blockStack = new Stack<>();
    /**
     * Text elements created by opening inline tags, waiting for the text that follows them.
     */
    private Stack<TextElement> pendingTexts = new Stack<>();
    private Stack<TextStyle> styleStack = new Stack<>();
    private StringBuilder textBuffer = new StringBuilder();
    private final ElementFactory factory;

    public UbbParserHandler(ElementFactory factory) {
        this.factory = factory;
    }

    public UbbParserHandler() {
        this(new ElementFactory() { });
    }

    public ElementFactory getFactory() {
        return factory;
    }

    public ElementTree getDocument() {
        return document;
    }

    @Override
    public void startDocument() {
        document = new ElementTree();
        // Seeds the style stack with a default style for text outside any span.
        styleStack.push(TextStyle.create());
    }

    @Override
    public void endDocument() {
        blockStack.empty();
    }

    @Override
    public void startTag(String name, int elementKind, String attributes) {
        UbbElement elt = factory.createElement(elementKind, attributes);

        if (elt instanceof ParagraphElement) {
            if (!blockStack.empty()) {
                // Text read before this tag belongs to the enclosing block, so it is flushed there
                // before the new block becomes the target.
                flushText(blockStack.peek());
            }

            blockStack.push((ParagraphElement) elt);
        } else if (elt instanceof UnderlineElement) {
            if (!blockStack.empty()) {
                flushText(blockStack.peek());
            }

            blockStack.push((UnderlineElement) elt);
        } else if (elt instanceof FillBlankElement) {
            if (!blockStack.empty()) {
                flushText(blockStack.peek());
            }

            blockStack.push((FillBlankElement) elt);
        } else {
            // Inline tags outside any open block are dropped with a log message.
            if (blockStack.empty()) {
                LOG.info("Can't put an inline block into an element other than BlockElement");
                return;
            }
            appendInline(name, elementKind, attributes, blockStack.peek());
        }
    }

    @Override
    public void endTag(String tagName) {
        // Every close tag is ignored unless the bottom of the stack is an open paragraph.
        if (blockStack.empty() || !(blockStack.elementAt(0) instanceof ParagraphElement)) {
            LOG.info("can't find open p when closing p");
            return;
        }

        if ("p".equals(tagName)) {
            // The paragraph is popped, given the text still buffered, and added to the tree as a
            // top-level element.
            ParagraphElement p = (ParagraphElement) blockStack.pop();
            flushText(p);

            document.addElement(p);
        } else if ("u".equals(tagName) || "ud".equals(tagName) || "fblank".equals(tagName)) {
            // Nested blocks are attached to their parent block only when they close, after
            // receiving their remaining text.
            ContainerElement containerElement = blockStack.pop();

            flushText(containerElement);

            if (!blockStack.empty()) {
                blockStack.peek().addChild(containerElement);
            }
        } else {
            if (!blockStack.empty()) {
                closeElement(tagName, blockStack.peek());
            }
        }
    }

    /**
     * Flushes pending text first, so that text keeps the style in force before this tag. A
     * TextElement other than a highlight is not added yet: it waits on pendingTexts for its text.
     * Any other element is added at once.
     */
    private void appendInline(String name, int elementKind, String attributes, ContainerElement parentElement) {
        flushText(parentElement);

        UbbElement elt = factory.createElement(elementKind, attributes, currentStyle());
        if (elt instanceof TextElement && !(elt instanceof HighlightElement)) {

            pendingTexts.push((TextElement) elt);

            // Text nested inside this tag uses these attributes until closeElement pops them.
            styleStack.push(((TextElement) elt).getTextAttributes());
        } else {
            parentElement.addChild(elt);
        }
    }

    private void closeElement(String name, ContainerElement elt) {
        // Type codes 11, 12, 15 and 16 close a styled span: buffered text is flushed with the
        // span's style, and then that style is popped. Code 91 leaves the buffer untouched. Any
        // other tag passes non-empty buffered text to setText on the parent's last child.
        switch (factory.getDefaultStyle().typeOf(name)) {
            case 11:
                flushText(elt);

                styleStack.pop();

                break;
            case 12:
                flushText(elt);

                styleStack.pop();
                break;
            case 15:
                flushText(elt);

                styleStack.pop();
                break;
            case 16:
                flushText(elt);

                styleStack.pop();
                break;
            case 91:
                break;
            default:
                String text = textBuffer.toString();
                textBuffer.setLength(0);

                UbbElement textElement = elt.getLastChild();
                if (StringUtil.isNotEmpty(text)) {
                    textElement.setText(text);
                }
        }
    }

    @Override
    public void text(char[] ch, int start, int length) {
        textBuffer.append(new String(ch, start, length));
    }

    /**
     * Buffered text goes into the waiting TextElement from an inline tag, or into a new plain one,
     * with a copy of the current style so later style changes do not alter it. When the buffer is
     * empty, a waiting element is discarded, so an inline tag with no text produces no element.
     */
    private void flushText(ContainerElement elt) {
        if (textBuffer.length() > 0) {
            TextElement textElement = null;
            if (!pendingTexts.empty()) {
                textElement = pendingTexts.pop();
            } else {
                textElement = new TextElement();
            }

            textElement.setTextAttributes(currentStyle().copy());

            textElement.appendText(textBuffer.toString());

            elt.addChild(textElement);
            textBuffer.setLength(0);
        } else if (!pendingTexts.isEmpty()) {
            pendingTexts.pop();
        }
    }

    private TextStyle currentStyle() {
        if (styleStack.empty()) {
            // When the stack is empty, a fresh default style is returned but not stored.
            return TextStyle.create();
        }
        return styleStack.peek();
    }
}
