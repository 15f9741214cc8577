package unnamed;

/**
 * Receives events in document order: startDocument, then tags and text, then endDocument. The text
 * array is the lexer's whole buffer, so read only from start for length characters.
 */
public interface UbbHandler {

    /** Reports the start of the ubb document. */
    void startDocument();

    /** Reports the end of the ubb document. */
    void endDocument();

    /**
     * Reports the start of a tag.
     *
     * @param name   tag name.
     * @param type   UbbTags tag type id
     * @param extras attribute string, or null
     */
    void startTag(String name, int type, String extras);

    /**
     * Reports the end of a tag.
     *
     * @param tag tag name; empty for a closing tag without a name.
     */
    void endTag(String tag);

    /**
     * Reports text between tags.
     *
     * @param ch     The text buffer.
     * @param start  Starting index into {@code ch} at which text starts.
     * @param length Number of characters which are text.
     */
    void text(char[] ch, int start, int length);
}
