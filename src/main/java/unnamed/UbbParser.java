/*
 * Parses markup into an ElementTree by chaining UbbLexer, then TagStackHandler, then the given
 * UbbParserHandler, and returns the handler's document. Empty input, or any exception during
 * parsing, yields an empty ElementTree.
 */
package unnamed;

import java.io.StringReader;

public class UbbParser {
    public UbbParser() {
    }

    public ElementTree parse(String content) {
        UbbParserHandler parserHandler = new UbbParserHandler();
        return parse(content, parserHandler);
    }

    public ElementTree parse(String content, UbbParserHandler parserHandler) {
        if (StringUtils.isEmpty(content)) {
            return new ElementTree();
        }
        StringReader stream = null;
        try {
            stream = new StringReader(content);

            // The stack handler sits between the lexer and the parser handler and repairs tag
            // nesting before events reach the document builder.
            TagStackHandler lastStackHandler = new TagStackHandler();
            lastStackHandler.setDelegate(parserHandler);

            UbbLexer parser = new UbbLexer(parserHandler.getFactory().getDefaultStyle());
            parser.setHandler(lastStackHandler);
            parser.parse(stream);
            ElementTree document = parserHandler.getDocument();
            return document;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                IoUtils.close(stream);
            }
        }
        return new ElementTree();
    }

}
