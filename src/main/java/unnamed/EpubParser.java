package unnamed;

import java.io.IOException;
import java.io.InputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Reads an EPUB file from a stream into a book, handed on to the EPUB library's reader.
 */
public class EpubParser {

    public Book parse(InputStream in) throws IOException {
        return new EpubReader().readEpub(in);
    }
}
