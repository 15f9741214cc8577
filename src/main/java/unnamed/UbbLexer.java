/*
 * Tokenises bracket markup for a UbbHandler. parse first reads the whole Reader into a growable
 * buffer, then runs a two-state loop: TOKEN emits text runs up to the next '[', and IN_BOX reads
 * either an opening tag name with an optional =value or, after '/', a closing tag. Names the
 * TagResolver knows become startTag and endTag calls; malformed or unknown brackets go to
 * handler.text instead. setHandler must be called before parse, and endDocument is reported even
 * when scanning throws.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

class UbbLexer {

    private final static int TOKEN = 0;    // text, or '[' starting a tag
    private final static int IN_BOX = 1;    // after '['

    /**
     * Starting capacity; fill doubles it whenever a read fills all the free space.
     */
    private final static int BUFFER_SIZE = 65536;    // buffer input
    private final UbbTags.TagResolver tagResolver;
    private char[] buffer = new char[BUFFER_SIZE];
    private int pos = 0;  // input position
    private int limit = 0;  // invariant: 0 <= pos <= limit < buffer.length
    private int state;

    /**
     * Reused views into buffer so tags need no new objects; fill recreates them because it may
     * replace the array.
     */
    private Range2 nameRange = new Range2(buffer, 0, 0);
    private Range2 valueRange = new Range2(buffer, 0, 0);

    private UbbHandler handler;

    UbbLexer(UbbTags.TagResolver tagResolver) {
        this.tagResolver = tagResolver;
    }

    void setHandler(UbbHandler handler) {
        this.handler = handler;
    }

    private void fill(Reader stream)
            throws IOException {
        int n;
        while (true) {
            // One slot is always kept free. If a read fills all the free space, e.g. 65535 chars
            // into a 65536 buffer, the buffer doubles and reading continues until read returns -1.
            int space = buffer.length - limit - 1;
            n = stream.read(buffer, limit, space);
            if (n < 0) {
                break;
            }
            limit += n;
            if (n == space) { // if full
                char[] b = new char[buffer.length << 1];
                System.arraycopy(buffer, 0, b, 0, limit);
                buffer = b; // double and re-try
            }
        }

        nameRange = new Range2(buffer, 0, 0);
        valueRange = new Range2(buffer, 0, 0);
    }

    /**
     * Fresh buffer and state for each parse; the ranges are rebound later in fill.
     */
    public void reset() {
        buffer = new char[BUFFER_SIZE];
        pos = 0;
        limit = 0;
        state = TOKEN;
    }

    public void parse(Reader stream) throws IOException {
        reset();
        fill(stream);

        handler.startDocument();
        try {
            scan();
        } finally {
            handler.endDocument();
        }
    }

    private void scan()
            throws IOException { // scan loop

        while (true) {
            switch (state) {    // select parsing phase
                case TOKEN:
                    if (pos >= limit) {
                        return; //-->
                    }
                    if (buffer[pos] == '[') {
                        pos++;
                        state = IN_BOX;
                    } else {
                        readText();
                    }
                    break;
                case IN_BOX:
                    // A '[' as the very last character ends here with an EOFException.
                    if (pos >= limit) {    // end of input: syntax error
                        throw new EOFException();
                    }
                    if (buffer[pos] == '/') {
                        pos++;
                        readEndTag();
                    } else {
                        readTag();
                    }
                    state = TOKEN;
                    break;
            }
        }
    }

    private void readText() {
        int start = pos;
        while (pos < limit) {
            if (buffer[pos++] == '[') {
                // Leaves pos on the '[' so the next loop enters IN_BOX.
                --pos; // tag退回
                break;
            }
        }
        if (pos > start) {
            handler.text(buffer, start, pos - start);
        }
    }

    private void readTag() {
        int start = pos;
        readName();
        // No name characters after '[', e.g. "[ x": only the '[' is emitted as text, and scanning
        // resumes just after it.
        if (nameRange.end == nameRange.start) {  //error
            handler.text(buffer, pos - 1, 1);
            return;
        }
        // The name runs to end of input, e.g. "[b": the '[' is emitted and pos rewinds, so the
        // name is rescanned as text.
        if (pos >= limit) {   // end of input error
            handler.text(buffer, start - 1, 1);
            pos = start;
            return;
        }
        String name = nameRange.toString();
        int type = tagResolver.typeOf(name);
        // Unknown name, e.g. "[xyz]": "[xyz" is emitted as text, and the following ']' then
        // becomes text too.
        if (type == -1) {   // invalid tag
            handler.text(buffer, start - 1, pos - start + 1);
            return;
        }

        // "[color=red]" gives name "color" and extras "red". If no ']' follows, the skip moves pos
        // past limit and scanning stops.
        if (buffer[pos] == '=') {
            ++pos;   // skip '='
            readValue();
            String extras = valueRange.toString();
            handler.startTag(name, type, extras);
            ++pos; // skip ']'
        } else if (buffer[pos] == ']') {
            handler.startTag(name, type, null);
            ++pos; // skip ']'
        } else {
            // Any other character after the name, e.g. "[b x]": the '[' is emitted and pos rewinds
            // to the name.
            handler.text(buffer, start - 1, 1);
            pos = start;
        }
    }

    private void readName() {
        nameRange.start = pos;
        nameRange.end = pos;

        if (pos == limit) { // end of input error
            return;
        }
        // Name characters are ASCII letters, digits and underscore.
        while (pos < limit && isNameChar(buffer[pos])) {
            ++pos;
        }
        nameRange.end = pos;
    }

    private void readValue() {
        valueRange.start = pos;
        valueRange.end = pos;
        while (pos < limit && buffer[pos] != ']') {
            ++pos;
        }
        valueRange.end = pos;
    }

    private void readEndTag() {
        int start = pos;
        readName();
        // "[/]" reports endTag(""), which TagStackHandler treats as closing the innermost open
        // tag.
        if (nameRange.start == nameRange.end && pos < limit && buffer[pos] == ']') { // case []..[/]
            handler.endTag("");
            ++pos; // skip "]"
            return;
        }
        String name = nameRange.toString();

        // A bad closing tag such as "[/zz]" is emitted as the text "[/zz", from the slash's
        // bracket through the name.
        boolean isError = pos >= limit
                || (buffer[pos] != ']')
                || (tagResolver.typeOf(name) == -1);
        if (isError) {
            handler.text(buffer, start - 2, pos - start + 2);
            return;
        }
        handler.endTag(name);
        ++pos; // skip ']'
    }

    private boolean isNameChar(char c) {
        return (c >= 'a' && c <= 'z')
                || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9')
                || c == '_';
    }

    /**
     * Half-open span [start, end) over a char array.
     */
    static class Range2 {
        private char[] chars;
        private int start;
        private int end;

        Range2(char[] chars, int start, int end) {
            this.chars = chars;
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            int len = end - start;
            // Yields "" for zero or negative length, so an unset range never throws.
            if (len <= 0) {
                return "";
            }
            return new String(chars, start, len);
        }
    }
}
